package cyvalia.gui.plugins.uml2sat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;

/**
 * <b> Klasa zawierjaca uzytyczne stale i metody klasowe <b>
 */
public class UtilsAndConstants {

	/** Konfiguracja fontu tytulu stanu  */
	static Font stateFontTitle=new Font("Tahoma",Font.PLAIN,10);
	
	/** Konfiguracja dashedstroke  */
	static Stroke dashedstroke=new BasicStroke(1,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,1,new float[]{4,2},0);
	/** Konfiguracja standardStroke  */
	static Stroke standardStroke=new BasicStroke(1);

	/** Kongiguracja koloru completed State  */
	static Color completedColor=new Color(103, 159, 193);
	/** Kongiguracja koloru active State  */
	static Color activeColor=new Color(255, 56, 60);

	/**
	 * Colours for completed states in the global view.
	 */
	static Color completedGlobalColor=new Color(103, 159, 193);
	static Color completedGlobalInColor=new Color(201, 201, 201);

	/** Wartosc marginesow zewnetrznych okna * */
	static int gHorContentMarg=10;
	/** Wartosc marginesow zewnetrznych okna * */
	static int gVerContentMarg=14;
	/** szerokosc tittla * */
	static int gTittleWidth=12;
	/** odleglosc na ktora wywietlany jest string z INFO timeline lokalniej * */
	static int gTimeLineGap=20;
	/** minimalna szerokosc stanu * */
	static int gMinStateWidth=60;
	/**minimalna wysokosc ramki w ktorej rysowany jest stan * */
	static int gMinStateHeight=40;
	/** wysokosc tittla wyswietlanego na gorze kazdego statu   */
	static int gTittleHeight=10;
	/** promien ramki w ktorej rysowany jest stan   */
	static int gStateArcR=10;
	/** polowa rozmiaru pseudo stanu wzgledem srodka elipsy */
	static int gPseudoStateSize=10;
	/** margines poziomy + polowa rozmiaru pseudo stanu */
	static int gPseudoStateCenterOffset=10;
	/** margines dla stringa rysowanego obok pseudo stanu */
	static int gPseudoStateStringMargin=5;
	/** margines tekstu wzledem prawej krawedzi */
	static int gHorTittleMarg=15;
	/** font oarsowany dla calej aplikacji */
	static Font globalFont=new Font("Courier",Font.PLAIN,11);
	/** font tytulow */
	static Font tittleFont=new Font("Courier",Font.PLAIN,11);

	/** jesli nie ma eventu nie rysuuj prostokatow o szerokosci wiecej niz tyle */
	static int gEEmptyEventBoxWidth=80;
	/** Wysokosc boxa w ktorym wpisany jest tekst mowiacy ze w danym moemencie nie ma zmiany wartosci zmiennej */
	static int gEObjectBoxHeight=20;
	/** wysokosc prostokata transition */
	static int gETransitionBoxHeight=20;
	/** wykorzystywane do zvierania stanu w stopce lub naglowku kazdego obiektu */
	static int gETransitionContenerMarg=2;
	/** Wartosc marginesu gornego i dolnego dla boxa Event wewnatrz timeline event */
	static int gEventVerBoxMarg=5;
	/** Wartosc marginesu lewego i prawego dla boxa Event wewnatrz timeline event */
	static int gEventHorBoxMarg=15;
	/** wysokosc prostokata okreslajaca zasieg zycia danego obieku w timeline transition */
	static int gTrectangleHeight=20;
	static int gTtimelineTopHeight=50;

	/**
	 * Returns the objects whose flag is true, by index. For example, {true,false,true} yields
	 * objects 0 and 2. A null array or an empty array returns null. The array must not be longer
	 * than VisualizationData.objects.
	 */
	public static ArrayList<ObjectInstanceClass> booleansToObjectsReference(boolean[] localVisible) {
		ArrayList<ObjectInstanceClass> result=null;
		if(localVisible!=null){
			if(localVisible.length>0){
				result=new ArrayList<ObjectInstanceClass>();
				for( int i=0; i<localVisible.length; i++ ){
					if(localVisible[i]==true){
						result.add(VisualizationData.objects.get(i));
					}
				}
			}
		}else{
			return null;
		}
		return result;
	}

	/**
	 * Fills the given array in place and returns the same array so the call can be used inline.
	 */
	public static boolean[] fillArray( boolean[] arr, boolean val){
		for( int i=0; i<arr.length; i++ ){
			arr[i]=val;
		}
		return arr;
	}

	/**
	 * Returns a new array with the same values. A null argument throws.
	 */
	public static boolean[] cloneArr( boolean[] arr){
		boolean[] rarr=new boolean[arr.length];
		for( int i=0; i<arr.length; i++ ){
			rarr[i]=arr[i];
		}
		return rarr;
	}

	/**
	 * Copies carr into the existing rarr. rarr must be at least as long as carr.
	 */
	public static void copyValues( boolean[] carr, boolean[] rarr){
		for( int i=0; i<carr.length; i++ ){
			rarr[i]=carr[i];
		}
	}
	
	/**
	 * Centres the window within the screen area left after screen insets such as a taskbar. With a
	 * 1920x1080 screen, a 40 px bottom inset and an 800x600 window: y=(1080-600-40)/2=220,
	 * x=(1920-800)/2=560.
	 */
	public static void centerWindow(Window win){
		//ustawienei pozycji okna
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		//zmienna przechowujaca dane o wilekosci obramowania okna
		Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		Dimension windowSize = win.getSize(); //pobieranie wartosci
		// A zero width or height falls back to the minimum size, so a window that has not been
		// sized is still placed sensibly.
		if(windowSize == null) //jezeli wartosc jest pusta
		{
			windowSize = win.getMinimumSize(); //zwracanie najmniejszego ustawienia
		}
		else if(windowSize.width == 0 || windowSize.height == 0) //jezeli wartosci sa rowne 0
		{
			windowSize = win.getMinimumSize(); //zwracanie minimalnych wielkosci
		}
		int y = Math.round((d.height - windowSize.height - scnMax.top - scnMax.bottom)/2);
		int x = Math.round((d.width - windowSize.width - scnMax.left - scnMax.right)/2);
		win.setBounds(x + scnMax.left, y + scnMax.top, windowSize.width, windowSize.height);
	}
	
	/**
	 * Pixel width of text in the graphics' current font, truncated to int.
	 */
	public static final int textPixelWidth(Graphics2D g2, String text){
		return (int)g2.getFont().getStringBounds(text,0,text.length(),g2.getFontRenderContext()).getWidth();
	}
}
