/*
 * Models a behaviour line inside a state, parsing its text at construction into a trigger, an
 * optional guard and semicolon-separated effects. The checked Assign and WyrazenieLogiczne objects
 * are attached later through the setters, and toString rebuilds the displayed "type /name" form.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Obiekt wewnętrzny
class ObjectInnerTransition extends ObjectAbstractTransition{

	private String name;
	private String type;
	private Assign effectcheck;
	private WyrazenieLogiczne conditioncheck;
	private String trigger;
	private String condition;
	private String[] effect;

	public ObjectInnerTransition(String name, String type) {
		this.name = name;
		if(type!=null)
			this.type = type.trim();
		// name must be non-null; "a=1;b=2" yields two effect strings.
		effect = name.split(";");
		
		if(this.type!=null){
			Pattern searchcond = Pattern.compile("(\\[[^\\[\\]]*\\])");
			Matcher match = searchcond.matcher(this.type);
			// Every bracketed group is visited and each one overwrites condition, so "a[b][c]"
			// keeps "c".
			while(match.find()){
				condition = match.group().substring(1, match.group().length()-1);
			}
			if(condition!=null){
				// The trigger is the text before the first "[", kept untrimmed, and only if it
				// trims to a single word; "tick [x>0]" gives trigger "tick " and condition "x>0".
				String tmp = this.type.substring(0, this.type.indexOf("["));
				if(tmp.length() > 0 && tmp.trim().matches("\\w+")){
					trigger = tmp; 
				}	
			}else{
				if(this.type.matches("\\w+")) trigger = this.type;
			}
		}
	}
	
	
	@Override
	public void setEffectCheck(Assign efcheck){
		this.effectcheck = efcheck;
	}

	@Override
	public void setConditionCheck(WyrazenieLogiczne condcheck){
		this.conditioncheck = condcheck;
	}
	
	@Override
	public String toString() {
		if(type==null) return name;
		return type+" /"+name;
	}

	public String getType() {
		return type;
	}
	
	public String getName(){
		return name;
	}

	@Override
	public WyrazenieLogiczne getCondition(){
		return conditioncheck;
	}
	
	@Override
	public Assign getEffect(){
		return effectcheck;
	}
	
	public String getTrigger(){
		return trigger;
	}

	@Override
	public String getConditionString() {
		return condition;
	}


	@Override
	public String getEffectString() {
		return name;
	}


	@Override
	public String[] getEffectStrings() {
		return effect;
	}


	@Override
	public ArrayList<Assign> getEffects() {
		return null;
	}


	@Override
	public String getTriggerString() {
		return trigger;
	}


	@Override
	public void paintOnCanvas(Graphics2D d) {
		
		
	}
}
