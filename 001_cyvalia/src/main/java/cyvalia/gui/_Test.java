/*
 * Builds a DataBranch named "aaa" with one plain key and ten indexed dotted keys
 * (bbb.ccc.elem[0].delta to elem[9].delta), converts it to a kXML element tree and writes it to
 * outsha.xml in the working directory, printing a separator line on success.
 */
package cyvalia.gui;

import java.io.FileWriter;

import org.kxml.io.XmlWriter;
import org.kxml.kdom.Element;

public class _Test
{

	public void run()
	{
		DataBranch branch = new DataBranch();
		
        try 
        {
        	branch.setName("aaa");
        	branch.put("abc", "1");
        	for (int i=0;i<10;++i)
        		branch.put("bbb.ccc.elem[" + i + "].delta", "" + i);
        	Element root = branch.toXML();
			FileWriter fw = new FileWriter("outsha.xml");
			try
			{
				XmlWriter xmlw = new XmlWriter(fw);
				root.write(xmlw);
				xmlw.flush();
			}
			finally
			{
				// Closing in finally releases the file even when writing the tree throws.
				fw.close();
			}
	        System.out.println("--------");

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] argArr)
	{
		(new _Test()).run();
	}
}
