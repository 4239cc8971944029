/*
 * Thread that copies a file to an output stream line by line, ending each line with the platform
 * separator and flushing after each, then closing the writer. finish turns true when run ends, and
 * an IOException is kept in exc with error set.
 */
package cyvalia.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Watek przepisujacy linie z pliku do strumienia wyjsciowego.
 */
public class ProcFeeder extends Thread{
BufferedReader br;
BufferedWriter bw;
boolean finish=false;
boolean error=false;
Exception exc;



	public ProcFeeder(FileInputStream in, OutputStream stream) {
			 br=new BufferedReader(new InputStreamReader(in));
		  bw= new BufferedWriter(new OutputStreamWriter(stream));
		}
		
	/**
	 * Watek startowy
	 */
	@Override
	public void run(){
		try{	
			System.out.println("Watek start"+getId());
			String line;
			int i=0;
			while ((line=br.readLine())!=null){
				// readLine drops the original line ends, so the platform separator replaces them.
				bw.write(line.concat(System.getProperty("line.separator")));
				i++;
				bw.flush();
			}			
			System.out.println("End of Feeder");			
	
			bw.close();
				}						
		catch (IOException e){
			System.out.println("ProcFeederError:");
			e.printStackTrace();
			exc=e;
			error=true;
			finish=true;		
	}
	finish=true;	
}	
}
