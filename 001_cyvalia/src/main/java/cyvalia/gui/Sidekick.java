package cyvalia.gui;

import cyvalia.client.HTTPClient;

/*
 * This interface provides an anchoring port between project classes
 * and Diagram classes.
 * 
 */

public interface Sidekick {
	
	/**
	 * Takes the diagram class name and the page title, in that order, and returns the created
	 * Diagram.
	 */
	public Diagram newPage(String classname,String title);

  public void deletePage();
  
  public void renamePage();
  
  public Diagram getCurrentDiagram();
  
  public Project getProject();
  
  public void launchPlugin(String a);
  
  public HTTPClient getHtClient();
  
  public Configuration getConfig();
}
