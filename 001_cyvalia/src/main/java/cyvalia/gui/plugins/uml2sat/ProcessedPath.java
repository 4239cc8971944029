/*
 * Holds the ordered PSteps of a path and answers questions about them: whether a state, matched by
 * id, is among a PObject's active or completed states, and which step lies before or after an
 * index. When a step is built from a Step, a missing UML reference reaches the caller and nothing
 * is added.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

public class ProcessedPath{

	public ArrayList<PStep> steps = new ArrayList<PStep>();

	public void addStep( PStep s ){
		this.steps.add(s);
	}
	public void addStep(Step step, int index ) throws NoSuchReferenceFoundInUMLFile {
	    try {
            this.steps.add(new PStep(step, index));
        } catch (NoSuchReferenceFoundInUMLFile e) {
	        throw e;
        }
	}

	public boolean isStateActiveinStep( ObjectState s, PObject parent ){
		boolean result = false;
		for( ObjectState s1:parent.activestates ){
			if( s1.id.equals(s.id)){
				result = true;
				break;
			}
		}
		return result;
	}
	public boolean isStateCompletedinStep( ObjectState s, PObject parent ){
		boolean result = false;
		for( ObjectState s1:parent.completedstates ){
			if( s1.id.equals(s.id)){
				result = true;
				break;
			}
		}
		return result;
	}


	/**
	 * An even index steps back two and an odd one steps back one, so the result is always even.
	 * For example, 4 gives 2, 5 gives 4, and 0 gives -2, which returns null. The next-step variant
	 * mirrors this, so 4 and 5 both give 6.
	 */
	public PStep getPreviousStateStep(int index){
		int result=0;
		if(index%2==0){
			result=index-2;
		}
		else{
			result=index-1;
		}
		if(result<0){
			return null;
		}
		else if( result > steps.size()-1 ){
			return null;
		}
		else{
			return steps.get(result);
		}
	}
	public PStep getNextStateStep(int index){
		int result=0;
		if(index%2==0){
			result=index+2;
		}
		else{
			result=index+1;
		}
		if(result<0){
			return null;
		}
		else if( result > steps.size()-1 ){
			return null;
		}
		else{
			return steps.get(result);
		}
	}


	/**
	 * These move exactly one position, and return null when the new position falls outside the
	 * list.
	 */
	public PStep getNext ( int position ){
		PStep result = null;
		int nextposition = position + 1;
		if( nextposition < 0 ){
			result = null;
		}
		else if( nextposition > steps.size()-1 ){
			result = null;
		}
		else if( (nextposition) <= (steps.size()-1)  ){
			result = steps.get(nextposition);
		}
		return result;
	}
	public PStep getPrevious ( int position ){
		PStep result = null;
		int nextposition = position - 1;
		if( nextposition < 0 ){
			result = null;
		}
		else if( nextposition > steps.size()-1 ){
			result = null;
		}
		else if( (nextposition) <= (steps.size()-1)  ){
			result = steps.get(nextposition);
		}
		return result;
	}
}
