package cyvalia.gui.plugins.uml2sat;

/**
 * Holds an int, double, String or boolean tagged by type. Int and double both use the double field
 * liczba.
 */
class ResultValue{
	public ResultValue(int liczba)
	{
		type="int";
		this.liczba=liczba;
	}
	public ResultValue(double liczba)
	{
		type="double";
		this.liczba=liczba;
	}
	public ResultValue(String ciag)
	{
		type="String";
		string=ciag;
	}
	public ResultValue(boolean bool)
	{
		type="boolean";
		this.bool=bool;
	}
	protected String type;
	protected double liczba;
	protected String string;
	protected boolean bool;	
	public String toString()
	{
		// Numbers and booleans print with a trailing space, so an int 2 gives "2 " and a double
		// 2.7 gives "2.7 "; strings print as they are.
		if(type.equals("int"))
		{
			return (int)liczba+" ";
		}
		else if(type.equals("double"))
		{
			return liczba+" ";
		}
		else if(type.equals("boolean"))
		{
			if (bool)
			return "true ";
			else
				return "false ";
		}
		return string;
	}
}
