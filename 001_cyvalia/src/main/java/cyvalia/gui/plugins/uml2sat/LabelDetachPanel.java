/*
 * Lets a titled panel be torn out of its parent container into its own always-on-top window and
 * put back when that window closes. Subclasses supply the title and name through getType() and a
 * size hook through setSize(). detachAction finds the panel's slot by component name, leaves a
 * same-named "Empty" placeholder there (except for the "Navigator" type), and moves the panel into
 * a DetachFrame. The close handler swaps the panel back into that slot and remembers where the
 * window was. detachFrame being non-null is the only marker of the detached state.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class LabelDetachPanel extends JPanel {
	
	private JComponent parentPanel;
	private JButton detachButton;
	private JButton reattachButton;
	private JPanel topPanel;
	private JFrame detachFrame;
	/**
	 * An x/y screen position stored in a Dimension: width holds x and height holds y.
	 */
	private Dimension detachFrameLocation;
	/**
	 * -1 until detachAction has found the panel's slot in its parent; afterwards it is the child
	 * index the panel was taken from.
	 */
	private int indexInParent=-1;
	public boolean focused =false;
	WindowsSizeSaver win;
	
	public LabelDetachPanel(WindowsSizeSaver win) {
		// Slots are found by component name, so the name must equal getType(). Both abstract hooks
		// run here, before any field initializers of the subclass.
		setName(getType());		
		setSize();
		this.win=win;
		this.win.registerWindow(this);
				
		setLayout(new BorderLayout());
		topPanel=new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		JLabel l=new JLabel(" "+getType()+" ");
		l.setForeground(Color.WHITE);
		l.setOpaque(true);
		l.setBackground(Color.GRAY);
		topPanel.add(l);
		topPanel.add(Box.createHorizontalGlue());
		// Loaded from a path relative to the working directory.
		ImageIcon i=new ImageIcon("graph/float.gif");
		detachButton=new JButton(i);
		topPanel.add(detachButton);
		reattachButton=new JButton("Reattach me");
		topPanel.setBackground(Color.GRAY);
		this.add(topPanel,BorderLayout.NORTH);
				
		reattachButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the frame; the frame's content is swapped only while indexInParent is
				// still -1.
				detachFrame.setVisible(false);
				if (indexInParent==-1){
					detachFrame.remove(0);
					detachFrame.add(LabelDetachPanel.this, indexInParent);					
				}				
			}
		});
		detachButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				detachAction();
			}
		});
	}	
	
	/**
	 * Reports the parent's child count, not the panel's position within it.
	 */
	public String getIndexInParent(){
		if (getParent()!=null){
			return "Index in parent "+getType()+"  "+getParent().getComponentCount();
		}
		else
			return "Unknown parent";
	}
	
	public abstract String getType();
	
	public abstract void setSize();
	
	public boolean isDetached(){
		if (detachFrame!=null)
			return true;
		else
			return false;
	}
	
	public JFrame getFrame(){
		return detachFrame;
	}
	
	/**
	 * A null location is ignored and nothing is detached; otherwise it is kept and used to place
	 * the new frame.
	 */
	public void detachMe(Dimension detachFrameLocation){
		if (detachFrameLocation!=null){
			this.detachFrameLocation= detachFrameLocation;
			detachAction();
		}		
	}
	
	/**
	 * Does nothing when the panel has no parent or no child of the parent carries this panel's
	 * type as its name.
	 */
	public void detachAction(){		
		focused=true;
		if (super.getParent()!=null){
			parentPanel=(JComponent)super.getParent();			
			Component[] comps=parentPanel.getComponents();
			if (comps!=null ){				
				for (int i=0; i<comps.length;i++){
					Component c=comps[i];
					if (c instanceof JComponent){
						// Normally matches the panel itself, because the constructor set its name
						// to getType().
						if ((((JComponent) c).getName()!=null) && ((JComponent) c).getName().equals(this.getType())){
							JPanel p=new JPanel();
							JLabel l=new JLabel("Empty");
							// The placeholder takes the same name, so the close handler can find
							// the slot again by name.
							p.setName(this.getType());
							p.setPreferredSize(this.getSize());
							p.add(l,BorderLayout.NORTH);							
							
							parentPanel.remove(i);
							// A "Navigator" panel leaves no placeholder, and its preferred size is
							// not pinned.
							if (!this.getType().equals("Navigator")){
								this.setPreferredSize(this.getSize());
								parentPanel.add(p,i);
							}
							indexInParent=i;
							parentPanel.validate();
							detachButton.setVisible(false);							
							detachFrame=new DetachFrame(this.getType());
							detachFrame.setLayout(new BorderLayout());
							detachFrame.setSize(this.getSize());
							detachFrame.add(this,BorderLayout.CENTER);
							// Example: a saved location of (120, 80) opens the frame at x=120,
							// y=80 with the panel's current width and height.
							if (detachFrameLocation!=null){
								detachFrame.setBounds(detachFrameLocation.width,detachFrameLocation.height,this.getSize().width,this.getSize().height);								
							}
							else
								UtilsAndConstants.centerWindow(detachFrame);
							detachFrame.setAlwaysOnTop(true);
							// pack() sizes the frame from the preferred size, which was pinned to
							// the current size above for types other than "Navigator".
							detachFrame.pack();							
							detachFrame.setVisible(true);
							detachFrame.addWindowListener(new WindowAdapter() {								
								@Override
								public void windowActivated(WindowEvent arg0) {
								}
								
								@Override
								public void windowDeactivated(WindowEvent arg0) {
								}
								
								@Override
								public void windowClosing(WindowEvent arg0) {									 
									 // Records the frame's x/y so a later detach reopens it in the
									 // same place.
									 if (detachFrameLocation!=null) 
										 detachFrameLocation.setSize(detachFrame.getX(), detachFrame.getY());	 
									 else
										 detachFrameLocation=new Dimension(detachFrame.getX(), detachFrame.getY());
									 if (!getType().equals("Navigator")){
										 // Reattaches only when a slot index was recorded.
										 if (indexInParent!=-1){
											detachButton.setVisible(true);
											if (detachFrame.getComponentCount()>0)
												detachFrame.remove(0);
											Component[] comps=parentPanel.getComponents();
											if (comps!=null ){
												for (int i=0; i<comps.length;i++){
													Component c=comps[i];
													if (c instanceof JComponent){
														// Finds the same-named placeholder and replaces it
														// with this panel at the same index.
														if ((((JComponent) c).getName()!=null) && ((JComponent) c).getName().equals(getType())){
															parentPanel.remove(i);
															parentPanel.add(LabelDetachPanel.this, i);														
														}
													}
												}
												parentPanel.validate();												
											}
											detachFrame.dispose();
											// Clearing the frame makes isDetached() false again.
											detachFrame=null;
										 }
									 }
									 else{
										 // The "Navigator" panel has no placeholder slot and is
										 // re-added under the SOUTH constraint of its parent.
										 detachFrame.removeAll();
										 detachFrame.dispose();
										 detachFrame=null;
										 parentPanel.add(LabelDetachPanel.this, BorderLayout.SOUTH);										 
										 detachButton.setVisible(true);
										 parentPanel.validate();									 
									 }
								}
							});
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Disposes the frame without putting the panel back into its parent.
	 */
	public void closeIfFramed(){
		if (detachFrame!=null){
			detachFrame.dispose();
			detachFrame=null;
		}
	}
	
	
	/**
	 * Returns the frame's x/y packed into a Dimension, or null when not detached.
	 */
	public Dimension getFrameCoord(){
		if (detachFrame!=null){
			return new Dimension(detachFrame.getX(), detachFrame.getY());
		}		
		return null;		
	}
	
	public Dimension getFrameSize(){
		if (detachFrame!=null)
			return detachFrame.getSize();
		return null;		
	}
	
	public void setFrameSize(Dimension size){
		if ((detachFrame!=null) && (size!=null)){
			detachFrame.setSize(size);
		}		
	}

}
