/*
 * Thread that reads text lines from an input stream and writes each as a String object to an
 * ObjectOutputStream, flushing after every line, so the other end gets one object per line. A
 * constructor that wraps a raw OutputStream may leave bw null if creating the object stream fails,
 * and run then only sets error and finish. run never closes the object stream.
 */
package cyvalia.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Watek przesylajacy linie ze strumienia wejsciowego jako obiekty do ObjectOutputStream.
 */
public class StreamHandler extends Thread{
BufferedReader br;
ObjectOutputStream bw;
char[] tab;
boolean finish=false;
boolean error=false;
Exception exc;

	public StreamHandler(InputStream in, OutputStream stream) {
			 br=new BufferedReader(new InputStreamReader(in));
		  try {bw= new ObjectOutputStream(stream); }
		  catch(IOException e){System.out.println("Error while StreamHandler activate."); e.printStackTrace();}
		  tab=new char[8192];
		}

	/**
	 * Uses the caller's object stream as it is, so no new stream header is written.
	 */
	public StreamHandler(InputStream in, ObjectOutputStream stream) {
		
		 br=new BufferedReader(new InputStreamReader(in));
	  bw= stream;
	  
	  tab=new char[8192];
	}
		
	StreamHandler(InputStream in, OutputStream stream, int i) {
		 br=new BufferedReader(new InputStreamReader(in),i);
	  try {bw= new ObjectOutputStream(stream); }
	  catch(IOException e){System.out.println("Error while StreamHandler activate."); e.printStackTrace();}
	  tab=new char[i];
}

	@Override
	public void run() {
		if (bw==null) {
			error=true;
			finish=true;
			return;
		}
			
		try{
			System.out.println("Watek start"+getId());
			String line;
			int i=0;
			while ((line=br.readLine())!=null) {
			
				bw.writeObject(line);
				i++;
				bw.flush();
			}
			
		} catch (IOException e){
			System.out.println("StreamHandlerError:");
			e.printStackTrace();
			exc=e;
			error=true;
			finish=true;
		}
		finish=true;
		
    }

@Override
protected void finalize() throws Throwable {
}
	
}
