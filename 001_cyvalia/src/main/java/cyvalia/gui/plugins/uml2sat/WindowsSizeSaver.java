/*
 * Saves and restores the layout of registered detachable panels and of a main frame, using Java
 * serialization to filePath/fileName.out. Panels must be registered before load and
 * detachIfNeeded, since both find panels by type. load restores panel sizes and keeps the data
 * that detachIfNeeded then uses to detach panels into frames. The file holds three objects in a
 * fixed order (panel array, frame size, frame location), and load reads them back in that order.
 * The class also iconifies or restores all detached frames together.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

public class WindowsSizeSaver implements Serializable {
	
	public String filePath;
	public String fileName;
	
	/**
	 * Set by save when panels are registered, or by a successful load; otherwise it stays null or
	 * keeps its earlier value.
	 */
	private WindowSizeArray panelsToSave;
	private ArrayList<LabelDetachPanel> panels = new ArrayList<LabelDetachPanel>();
	
	//register it as a type
	private HashMap<String,LabelDetachPanel> panelsByType = new HashMap<String,LabelDetachPanel>();
	
	
	/**
	 * Main frame size and location read by load, null until a read reaches them; the location is
	 * held as a Dimension carrying x and y.
	 */
	private Dimension animFrameSize;
	private Dimension animFrameLoc;

	
	public WindowsSizeSaver(String filen, String path){
		this.fileName=filen;
		this.filePath=path;
	
	}
	
	/**
	 * Panels are kept in registration order and indexed by type; a second panel of the same type
	 * stays in the list but replaces the first in the lookup.
	 */
	public void registerWindow(LabelDetachPanel panel){
		panels.add(panel);
		panelsByType.put(panel.getType(), panel);
	}
	
	//saves the current size
	public void save(JFrame frame){
	
		// With no registered panels the array is not rebuilt, so the layout last saved or loaded,
		// possibly null, is written instead.
		if(panels.size()>0){
			panelsToSave=new WindowSizeArray();
			panelsToSave.array= new WindowSize[panels.size()];
			
			for(int i=0; i<panels.size();i++){
				LabelDetachPanel ld= panels.get(i);
				panelsToSave.array[i]=new WindowSize(ld.getSize(),ld.getFrameCoord(),ld.getFrameSize(),ld.isDetached(),ld.getType());
			}
			
		
		}
		
		FileOutputStream fos = null;
		try {
			// Writes the panel array, then the frame size, then the frame's x and y packed in a
			// Dimension; load depends on this exact order. Errors are only printed.
			fos = new FileOutputStream( filePath + File.separator + fileName + ".out");
			ObjectOutputStream os = new ObjectOutputStream (fos);
			os.writeObject(panelsToSave);
			os.writeObject(frame.getSize());
			os.writeObject(new Dimension(frame.getX(),frame.getY()));
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fos!=null){
				try { fos.close(); } catch (IOException ex) { }
			}
		}
		
	}
	
	/**
	 * After saving, closes any detached frames and forgets all panels, so they must be registered
	 * again before the next load.
	 */
	public void saveAndClose(JFrame frame){
		save(frame);
		
		for(LabelDetachPanel ld : panels){
			ld.closeIfFramed();
		}
		panelsByType.clear();
		panels.clear();
		
		
	}
	
	public ArrayList<LabelDetachPanel> getPanels(){
		return panels;
	}
	
	
	//loads and changes the size
	public void load(){
	
		WindowSizeArray loadedWinSize = null;
		
		FileInputStream fis = null;
		try {
			// Any read failure returns quietly: fields assigned before the failure keep their new
			// values, and no panel sizes change.
			fis = new FileInputStream( filePath + File.separator + fileName + ".out");
			ObjectInputStream os = new ObjectInputStream (fis);
			loadedWinSize = (WindowSizeArray)os.readObject();
			
			
			animFrameSize = (Dimension)os.readObject();
			animFrameLoc = (Dimension)os.readObject();
			
			os.close();
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException e) {
			return;
		} catch (ClassNotFoundException e) {
			return;
		} finally {
			if(fis!=null){
				try { fis.close(); } catch (IOException ex) { }
			}
		}
		
		if(loadedWinSize!=null){
			
			panelsToSave=loadedWinSize;
			
			if(panelsToSave.array!=null){
				 
				for(WindowSize wss : panelsToSave.array){
					LabelDetachPanel ldp = panelsByType.get(wss.type);
					
					if(ldp==null){
						
					}else{
						// Saved entries with no registered panel are skipped, and the Navigator
						// panel keeps its current size.
						if(wss.type.equals("Navigator")){
							
						}else{
							ldp.setSize(wss.panelSize);
							ldp.setPreferredSize(wss.panelSize);
						}	
					}
				}
				
			}else{
				//pusta tablica
			}
			
			
		}else{
			//puste
		}
		
		
	}
	
	//detaches the panels that were saved as detached
	public void detachIfNeeded(){
		
		// Relies on load having run after registration; each panel saved as detached is detached
		// at its saved corner and given its saved frame size.
		if(panelsToSave!=null){
			
				 for(WindowSize wss : panelsToSave.array){
					 LabelDetachPanel ldp = panelsByType.get(wss.type);
					 
					
					 if(ldp==null){
						 
					 }else{
						 if(wss.detached){
							 ldp.detachMe(wss.frameCorner);
							 ldp.setFrameSize(wss.frameSize);
						 }
					 }
				 }
			
		}else{
			//puste
		}
		
	}
	
	/**
	 * Iconifies the detached frames only when none of them is focused, judged by the panel's own
	 * flag or by the frame's focus; a single focused frame leaves them all as they are.
	 */
	public void deactivateWindows(){
		
		boolean alldeacive = true;
		
		if(panels!=null){
			for(LabelDetachPanel ld : panels){
				
				if(ld.getFrame()==null){
					
				}else{
					//jesli ktorykolwiek aktywny to wroc
					if(ld.focused || ld.getFrame().isFocused()){
						alldeacive = false;
						break;
					}
				}
			}
		}
		
		if(alldeacive){
			for(LabelDetachPanel ld : panels){
				if(ld.getFrame()==null){
					
				}else{
					ld.getFrame().setExtendedState(JFrame.ICONIFIED);
				}
			}
		}
		
		
	}
	
	public Dimension getAnimFrameSize(){
		return animFrameSize;
	}
	
	public Dimension getAnimFrameLoc(){
		return animFrameLoc;
	}
	
	
	/**
	 * Returns every detached frame to its normal window state.
	 */
	public void activateWindows(){
		for(LabelDetachPanel ld : panels){
			
			if(ld.getFrame()==null){
				
			}else{
				ld.getFrame().setExtendedState(JFrame.NORMAL);
			}
			
		}
		
		
		
		
		
	}
	
	
	
}
