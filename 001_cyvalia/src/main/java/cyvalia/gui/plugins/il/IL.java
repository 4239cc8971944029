/*
 * Registers the Intermediate Language plugin with the module framework. The identity getters
 * describe the plugin, and initialize builds a tabbed pane with its tabs at the bottom, holding an
 * ILEditor at index 0 and an ILTranslator at index 1. ILEditor.Translate and
 * ILTranslator.Translate reach these tabs by index, so the order must stay. getControls and
 * getComponent both expose the pane, which is null until initialize runs.
 */
package cyvalia.gui.plugins.il;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class IL extends Module {
	private JTabbedPane tab;
	private Sidekick sidekick;
	private ILEditor editor;
	
	public String getCodename() {
		return "IL";
	}

	public String getName() {
		return "Intermediate Language";
	}

	public String getVendor() {
		return "Adam Sample";
	}

	public float getVersion() {
		return .1f;
	}

	public int getType() {
		return PLUGIN;
	}

	/**
	 * Returns null rather than an empty array.
	 */
	public String[] getDependencies() {
		return null;
	}

	/* Starts up the plugin */
	public boolean initialize(Sidekick sidekick) {
		this.sidekick =sidekick;

		editor = new ILEditor(this, this.sidekick);
		tab =new JTabbedPane();
		tab.setTabPlacement (JTabbedPane.BOTTOM);
		tab.addTab("Editor", editor);
		tab.addTab("Translate to TA", new ILTranslator(this, this.sidekick));
		tab.setSelectedComponent(editor);

		return true;
	}

	public Vector<JTabbedPane> getControls() {
		Vector<JTabbedPane> v =new Vector<JTabbedPane>(1);
		v.add(tab);
		return v;
	}
	
	public JComponent getComponent() {
	    return tab;
	}

	public ILEditor getEditor()
	{
	    return editor;
	}
}
