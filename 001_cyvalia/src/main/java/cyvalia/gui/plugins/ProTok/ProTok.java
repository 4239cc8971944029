/*
 * Plugin module that places three tabs along the bottom of one JTabbedPane: the ProTok editor at
 * index 0, the HLPSL editor at 1 and the translator at 2. The editors and the translator find each
 * other through these fixed indexes, so changing the order of the tabs breaks them. setT records
 * which editor is the current source and passes it on to the translator. initialize must run
 * before getComponent, getControls or setT, since until then the fields are null.
 */
package cyvalia.gui.plugins.ProTok;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class ProTok extends Module
{
	private Sidekick sidekick;
	private PTEditor PTeditor;
	private HLEditor HLeditor;
	private PTTranslator PTtranslator;
	private int Type;
	private JTabbedPane tab;

	@Override
	public String getCodename()
	{
		return "ProTok";
	}

	@Override
	public String getName()
	{
		return "ProTok";
	}

	@Override
	public String getVendor()
	{
		return "Marta Lis";
	}

	@Override
	public float getVersion()
	{
		return 1.2f;
	}

	@Override
	public int getType()
	{
		return PLUGIN;
	}

	@Override
	public String[] getDependencies()
	{
		return null;
	}

	@Override
	public boolean initialize(Sidekick sidekick_)
	{
		sidekick = sidekick_;
		PTeditor = new PTEditor(this, sidekick);
		HLeditor = new HLEditor(this, sidekick);
		PTtranslator = new PTTranslator(this, sidekick);
		tab = new JTabbedPane();
		tab.setTabPlacement(JTabbedPane.BOTTOM);
		tab.addTab("ProTok Editor", PTeditor);
		tab.addTab("HLPSL Editor", HLeditor);	
		tab.addTab("Generate Network", PTtranslator);
		// The ProTok editor tab is shown first, while Type is still 0.
		tab.setSelectedComponent(PTeditor);
		return true;
	}


	public Vector<JTabbedPane> getControls() {
		Vector<JTabbedPane> controls = new Vector<JTabbedPane>(1);
		controls.add(tab);
		return controls;
	}
	
	@Override
	public JComponent getComponent()
	{
		return tab;
	}
	
	public void setT(int Type){
		// Type is stored here and in the translator, and the translator's copy is the one Generate
		// checks.
		this.Type=Type;
		PTtranslator.setType(Type);
	}
	
	public int getT(){
		return this.Type;
	}

}
