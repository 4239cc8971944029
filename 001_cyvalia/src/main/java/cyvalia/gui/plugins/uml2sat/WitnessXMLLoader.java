/*
 * Reads a witness XML file into a WitnessPath with a streaming parser, one event at a time. Each
 * start tag creates or fills an object attached to the most recent enclosing one: steps hold
 * objects; objects hold active and completed states, clocks, event queues and variable sets;
 * queues hold operations; operations hold parameters; and variable sets hold name/value pairs. The
 * current-element variables carry this nesting, so each tag must come after its parent tag, and
 * end tags are ignored.
 */
package cyvalia.gui.plugins.uml2sat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class WitnessXMLLoader {

	
	/**
	 * Steps accumulate across calls, so loading twice with one loader appends the second file's
	 * steps.
	 */
	WitnessPath path = new WitnessPath();
	
	/**
	 * Any I/O failure, including an unreadable file, is reported with the same not-found message.
	 */
	public void loadXML(File filename) throws Exception {

		try {
			FileReader reader = new FileReader(filename);
			loadXML(reader);
			reader.close();
		} catch (IOException e) {
			throw new IOException("The witness file at " + filename + " not found");
		}
		
	}
	
	
	/**
	 * A parse error, a missing attribute, or a child tag before any parent ends parsing at that
	 * point through the catch, which only prints the trace; steps already read stay in path.
	 */
	public void loadXML(Reader reader) throws NullPointerException {

		XmlParser parser;
		try {
			parser = new XmlParser(new BufferedReader(reader));
			ParseEvent pe = parser.read();
			
			//current
			Step c_step=null;
			CollaborationObject c_obj=null;
			EventQueue c_es = null;
			Method c_em=null;
			ObjectVariablesData c_ovd= null;
			
			while (pe != null) {
				int type = pe.getType();
				
				switch (type) {
				case 64: //start tag
					String name = pe.getName();
									
					if (name.equals("step")) {
						System.out.println("new step");
						c_step=new Step();
						path.addObject(c_step);
						break;
						
					} else if(name.equals("object")){
						System.out.println("new object");
						String id = pe.getAttribute("id").getValue();
						c_obj=new CollaborationObject(id);
						c_step.addObject(c_obj);
						break;
								
					} else if(name.equals("state")){
						String state = pe.getAttribute("id").getValue();
						
						System.out.println("new active state" +state);
						c_obj.addActiveState(state);
						break;
						
					
					} else if(name.equals("statec")){
							String state = pe.getAttribute("id").getValue();
						
							System.out.println("new completed state" +state);
							c_obj.addCompletedState(state);
							break;
								
					}else if(name.equals("eventqueue")){
						System.out.println("new eventqueue ");
						
						 c_es= new EventQueue();
						 c_obj.addQueue(c_es);
						 break;
						
					
					}else if(name.equals("operation")){
						String oper = pe.getAttribute("name").getValue();
						System.out.println("new operation " +oper);
						
						c_em = new Method(oper,0);
						c_es.add(c_em);
						break;
					
					
					}else if(name.equals("param")){
						String pname = pe.getAttribute("name").getValue();
						String pvalue = pe.getAttribute("value").getValue();
						System.out.println("new parameter " +pname+" value "+pvalue);
					
						c_em.add(pname,pvalue);
						break;
					
					
					}else if(name.equals("clock")){
						String oclock = pe.getAttribute("state").getValue();
						String value =pe.getAttribute("value").getValue();
						System.out.println("new clock " +oclock+" value "+value);
					
						// Clock values must be integers; any other value stops parsing through the
						// catch.
						c_obj.addClock(oclock,Integer.parseInt(value));
						break;
					
					
					}else if(name.equals("variablesvalues")){
					 // This branch has no break, so, like variable and unknown tags, it also
					 // prints the tag name below.
					 c_ovd = new ObjectVariablesData();
					System.out.println("new variablesvalues ");
					
					
					c_obj.addObjectVariables(c_ovd);
					
					
					}else if(name.equals("variable")){
						String vname = pe.getAttribute("name").getValue();
						String vvalue = pe.getAttribute("value").getValue();
						System.out.println("variable " +vname+" "+vvalue);
						c_ovd.put(vname, vvalue);
					}

					System.out.println(name);
				
					break;
				case 8: //end of document
					
					return;
				
				}
				pe = parser.read();
			}

			
			return;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		
		
		
	}
	
	
}
