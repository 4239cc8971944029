package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Engine2{
	WitnessPath path;
	ArrayList<ObjectInstanceClass> objects;
	ProcessedPath propath = new ProcessedPath();
	
	public Engine2(WitnessPath path, ArrayList<ObjectInstanceClass> objects) 
							throws NoSuchReferenceFoundInUMLFile{
		this.path = path;
		this.objects = objects;
		int i;
		int count = 0;
		//sprawdzamy poprawnosc danych
		if(path!=null && objects!=null){
			if(path.steps!=null){
				//po kolei biegamy po stepach i dodajemy je powiazane do ProcessPath.
				//dla kazdego kroku dodajemy krok stanowy i krok tranzycji
				try{ 
					// Each source step i except the last fills state slot 2*i and transition slot
					// 2*i+1; the last fills only 2*(n-1). For n=3 steps that gives slots 0..4,
					// with the state steps at even indices.
					for(i = 0; i < path.steps.size()-1;i++){
						//dodajemy ten step
						Step step = path.steps.get(i);
						propath.addStep(step, 2*i);
						//teraz dodajemy /nastepny
						if(path.steps.size()>1){
							//ustawiamy oka jako next albo transition
							propath.addStep(step, 2*i+1);
						}
					}
					//dodajemy ostatni
					if(path.steps.size()>0){
						// With no source steps nothing is added, so propath stays
						// empty and the step loop below does not run.
						propath.addStep(path.steps.get(path.steps.size()-1),2*(path.steps.size()-1));
					}
					 
				}catch(NoSuchReferenceFoundInUMLFile e){
					throw e;
				}
				//.teraz idziemy nastepnym poleceniem
				//po kolei dla ilosci stepow idziem.
				for(i = 0; i<propath.steps.size()-1; i+=2){
					//czy znaleziono tranzycje przez porownanie stanow
					boolean f = false;
					//ze bedzie mial byc pozniej activepobject
					PObject activePObject = null;
					//zeby tam navigowac
					PStep step = propath.steps.get(i);
					//i po nastepnym
					PStep nextstep = propath.getNext(i);
					//po nastepnym stanowym
					PStep nextstatestep = propath.getNextStateStep(i);
					//jesli istnieje taki
					if(nextstatestep!=null){
						//to dla (step)z - i
						for(PObject pobj: step.objects){
							//w pobjects dalej ustawimy atributy dla danego obiektu
							pobj.object.setAttributesValues(pobj);
							//dla wszystkich aktywnych stanow tegoz objektu
							for(ObjectState states: pobj.activestates){
								//jesli w nastepnym kroku stanowym ten stan nie jest aktywny
								if(isStateActiveinStep(states, nextstatestep.objectsbyid.get(pobj.object.getId())
										)==false){
									//dla kazdego stanu wyjsciwego
									if(states.outtransitions!=null){
									//dla wszystkich wyjsc, bo one z tego wychodza
										for(ObjectTransition transition:states.outtransitions){
											//w i+1 jest taki wpis stanu
											if(isStateActiveinStep(transition.getRefTarget(), 
													nextstatestep.objectsbyid.get(pobj.object.getId()))) 
										//i w z-tym kroku go nie bylo
												if(isStateActiveinStep(transition.getRefTarget(), 
														pobj)== false){
												// First pass: a transition counts when its source
												// state is active at step i but not in the next
												// state step, and its target is active there but not
												// at step i. Every object of step i must also be in
												// the next state step's objectsbyid, because the
												// looked-up PObject is dereferenced.
												f=true;
												//bo ekstra procedura - tam sa trzymane
												nextstep.addActiveTransition(transition, pobj);
												// When several transitions match, the object of the
												// last one becomes the active object.
												activePObject = pobj;
												System.out.println("Dodaje aktywna tranzycje krok "+i+" [ "+ transition.toString()+" ]");
											}
										}
									}
								}
							}
						}
						//jesli jeszczez nic nie znaleziono!
						if(f == false){
							// The second pass runs only when the first found nothing; attribute
							// values were already loaded for every object in the first pass.
							for(PObject pobj: step.objects){
								PObject tempPro = nextstatestep.objectsbyid.get(pobj.object.getId());
								//dla aktywnych stanow
								for(ObjectState states: pobj.activestates){
									//bierzemy tranzycje i sprawdzamy czy rowne
									if(states.outtransitions!=null){
										for(ObjectTransition t: states.outtransitions){
											// Only self-loops (target id equals the state's id) or
											// transitions for which checktransitiontochild returns
											// non-null are tried, and only if trigger and
											// condition pass.
											if((t.getRefTarget().id.equals(states.id))||
													(t.checktransitiontochild(
															t.getRefSource(), t.getRefTarget()))!=null){
												//sprawdzamy trigger i warunek - jesli sie da to dodajemy do tranzycji aktywnych
												if(checkTransition(t, pobj)){
														activePObject = pobj;
														nextstep.addActiveTransition(t, pobj);
												}
											}
										}
									}
									//teraz dla stanow proste - dla stanow prostych moza zrobic kilka transicji
									if(states.isSimpleState()){
										// Inner transitions of a simple state are tried after its
										// outgoing ones, so an inner match overrides
										// activePObject.
										if(((ObjectSimpleState)states).getInnerTransitions()!=null){
											//teraz bierzemy te tranzycje i dodajemy jesli sa true
											for(ObjectInnerTransition tr:((ObjectSimpleState)states).getInnerTransitions()){
													if(checkTransition(tr,pobj)){
														
													activePObject = pobj;nextstep.addActiveTransition(tr, pobj);f=true;
												}
											}
										}
									}
								}
							}
						}
						//tu sprawdzamy czy wystapil time event
						//w tym kroku
						if(checkFortimeEvent(step)){
							// A step where no object has completed states or queued events counts
							// as a time event; its transition step is marked TIMEEVENT.
							System.out.print("Time event found!");
							nextstep.setTransitionType(TransitionType.TIMEEVENT);
						}
						
						if(activePObject!=null){
							System.out.println("Obiekt aktywny to "+ activePObject.object.getName());

							//a dla zerowego akurat ten co wybrano
							if(i==0){
								// On the first state step the found object becomes active in both
								// the step and its transition step, matched there by id.
								step.setActivePObject((activePObject));
								nextstep.setActivePObject(nextstep.objectsbyid.get(activePObject.object.getId()));
							}
							else{
								//jesli poprzedni ma zapisany active object
								PStep prev = propath.getPrevious(i);
								// For i > 0 getPrevious(i) must return a step; its activeobject is
								// read unchecked.
								PObject obj = prev.activeobject;
								
								if(obj!=null){
									//ustaw ten sam
									step.setActivePObject((step.objectsbyid.get(obj.object.getId())));
								}
								else{
									//nie byla zapisana tranzycja - bierzemy obiekt z poprzedniego
									//kroku stanowego jako zapasowy
									PStep lastStateStep = propath.getPreviousStateStep(i);
									// Without an active object on the previous step, the previous
									// state step's active object is set only as a backup.
									if(lastStateStep!=null){
										if(lastStateStep.activeobject!=null){
											//kazdy step ma swoj.....
											step.setBackupActiveObject(step.objectsbyid.get(lastStateStep.activeobject.object.getId()));
										}
									}
								}

								
								//to nastepny stan dla ustalenia poprawnego stanu
								nextstep.setActivePObject(nextstep.objectsbyid.get(activePObject.object.getId()));
							}
						}
						else{
							//czy poprzedni krok mial ustawiony;
							PStep prev = propath.getPrevious(i);
							if(prev!=null){
							//czy mial pobject !=null;
								PObject obj = prev.activeobject;
								// With no transition found, the previous step's active object is
								// carried into this step but reaches the transition step only as a
								// backup. If the previous step has none, nothing is set.
								if(obj!=null){
									//jak tak to tu tez
									step.setActivePObject(step.objectsbyid.get(obj.object.getId()));
									//nastepny tez ten
									nextstep.setBackupActiveObject(nextstep.objectsbyid.get(obj.object.getId()));
								}
							}
							else{
								// Only when there is no previous step does the first object of
								// step 0 become active; step.objects must then be non-empty.
								if(i==0){
									//jesli i ==0 to po prostu trzeba ustawic pierwszy obiekt
									step.setActivePObject(step.objects.get(0));
								}
							}
						}
					}
				}
				//interesuje nas ostatnia tranzycja - czy jest activep objectwss
				if(propath.steps.size()>=2){
					// The final state step takes its active object from the transition step before
					// it, matched by id, and also keeps that PObject as the previous active one.
					PStep last = propath.getPrevious(propath.steps.size()-1);
					PStep lasts =propath.steps.get(propath.steps.size()-1);
					if(last.activeobject!=null){
						lasts.setPreviousActivePObject((last.activeobject));
						lasts.setActivePObject(lasts.objectsbyid.get(last.activeobject.object.getId()));
					}
				}
			}
			// This dump runs even when path.steps is null, reporting zero steps.
			System.out.print("###Ilosc krokow  ["+propath.steps.size()+"]  ");
			for(i = 0 ; i <propath.steps.size(); i++){
				PStep s = propath.steps.get(i);
				System.out.print("###Krok ["+i+"]  ");
				if(s.activeobject!=null){
				System.out.println("@@@Aktywny obiekt ["+s.activeobject.object.toString()+"] ");
				System.out.println("   @@@ Obiekt ["+s.activeobject.object.toString()+"] ");
				
				if(s.activeobject.activestates!=null){
					for(ObjectState states: s.activeobject.activestates){
						System.out.println("       @@@ Aktywny stan["+states.toString()+"] ");
					}
				}
				if(s.activeobject.completedstates!=null){
					for(ObjectState states: s.activeobject.completedstates){
						System.out.println("       @@@ Zakonczony stan["+states.toString()+"] ");
					}
				}
				if(s.activeobject.activetransitions!=null){
					for(ObjectAbstractTransition t:s.activeobject.activetransitions){
						System.out.println("       @@@ Aktywna tranzycja["+t.toString()+"] ");
					}
				
				}
				
				
				}
				else{
					System.out.println("###Brak aktywnego obiektu");
					if(s.backupActiveObject!=null){
					System.out.println("$$$Zapasowy obiekt ["+s.backupActiveObject.object.toString()+"] ");
					}
				}
				for(PObject obj:s.objects){
					System.out.println("   ### Obiekt ["+obj.object.toString()+"] ");
					if(obj.activestates!=null){
						for(ObjectState states: obj.activestates){
							System.out.println("       ### Aktywny stan["+states.toString()+"] ");
						}
					}
					if(obj.completedstates!=null){
						for(ObjectState states: obj.completedstates){
							System.out.println("       ### Zakonczony stan["+states.toString()+"] ");
						}
					}
					if(obj.activetransitions!=null){
						for(ObjectAbstractTransition t:obj.activetransitions){
							System.out.println("       ### Aktywna tranzycja["+t.toString()+"] ");
						}
					
					}
					
					
				}
			}
		}
	}
	
	//metoda sprawdzajaca czy w kroku zostal wywolany time event (bo to
	//ejdyny ktory implikuje)
	public boolean checkFortimeEvent(PStep stp){
		//dla kazdego objektu
		for(PObject obj: stp.objects){
			//jesli ma cokolwiek completed albo zdarzenia
			if(obj.completedstates!=null){
				// Any completed state or queued event on any object rules out a time event; a step
				// without objects counts as one.
				if(obj.completedstates.size()>0) return false;
			}
			if(obj.events!=null){
				if(obj.events.events!=null){
				if(obj.events.events.size()>0){
					return false;
				}
				}			
			}
		}
		//ale czy to wystarczy?
		return true;
		
	}
	
	//musi oceniac tranzycje na podstawie triggera i condition
	
	public boolean checkTransition(ObjectAbstractTransition tr, PObject proObj){
// A trigger is matched only against the name of the first queued event; a missing or empty queue
// rejects a triggered transition. A matching trigger still falls through to the condition.
if(tr.getTriggerString()!=null){
	if(tr.getTriggerString()!=null){
	//jesli poinetr jest nullem to nie ma event listy
	if(proObj.events==null) return false;
	//jesli lista jest null to takze nie ten zwrot
	if(proObj.events.events == null) return false;	
	//jesli lista jest pusta to nie ma zdarzenia
	if(proObj.events.events.size()<=0) return false;
	System.out.println("Sprawdzam trigger !!!"+ proObj.events.events.get(0).name+" czy rowne "+ tr.getTriggerString());
	//teraz sprawdzamy czy pierwszy element pasuje do trigger
	if(!proObj.events.events.get(0).name.equals(tr.getTriggerString()))
	{ System.out.println("zgadza sie dodaje tranzycje!"); return false;	}
	}
	
	
	
}
// A present condition decides the result alone, and any exception while evaluating it counts as
// false. No trigger and no condition gives true.
if(tr.getCondition()!=null){
try {
	//sprawdzamy czy jest true
	if(tr.getCondition().getValue()==true) return true;
	else return false;
} catch (Exception e) {
	System.out.println("Bledna skladnia warunku logicznego");
	return false;
}	
}
return true;
	}
	
	public String getRightSide(String text){
		// Returns the trimmed text before the first colon, so " x : int" gives "x"; null when
		// there is no colon. text must not be null.
		if(text.indexOf(":")!=-1) return text.substring(0, text.indexOf(":")).trim();
		return null;
	}
	
	public int executeAssign(){
		return 0;
	}
	
	
	/** sprawdza czy wszytkie zakonczone odpowiadaja aktywnym **/
	public boolean checkStateChange(PObject o, PObject next){
		// True when every completed state of o shares its id with one of o's active states; empty
		// completedstates gives true. Both lists must be non-null.
		boolean f = false;
		//dla kazdego completedstate
			for(ObjectState c:o.completedstates){
				//przegladaj aktywne
			for(ObjectState a: o.activestates){
				//jesli to samo
			if(c.id.equals(a.id))	{f=true;break;}
			}
			//jesli nie ma zadnego rownego to zwroc falsz
			if(f==false) return false;
			f=false;
			}
			return true;
	}
	
	
	public boolean isStateActiveinStep(ObjectState state, PObject pobj){
		// States are compared by id, not by reference; pobj and its activestates must be non-null.
		boolean f = false;
		//sprawdzamy czy stan jest wsrod aktywnych stanow obiektu
			for(ObjectState stb : pobj.activestates){
				if(stb.id.equals(state.id)){
				f=true;
				break;
				}
			}
		return f;
	}
	
	public boolean doesContainVariable(String var, String text){
		// Whole tokens are compared, so var "a" is not found in "ab" but is in "ab+a". Underscores
		// are skipped, so "a_b" yields tokens "a" and "b". Two-character operators come before
		// their one-character prefixes because the first matching alternative wins.
		Pattern expresion = Pattern.compile(
		"(([a-zA-Z][a-zA-Z0-9]*|\\d+|[\\*\\+-/\\(\\)]|<=|%|>=|>|<|=|!=)|&&|\\|\\||!)");
		Matcher m = expresion.matcher(text);
		while(m.find()){
			//jesli znajdzie zgode na ten to znaczy, ze rzeczywiscie wystepuje
			if(m.group().equals(var)) return true;
		}
		//dalej to nic nie znalazlo
		return false;
	}
	
}
