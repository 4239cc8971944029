/*
 * Names a variable together with the runtime container it belongs to and an initial value that
 * starts at zero and is printed after the name.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeContainer;

public class TADDVariable extends TADDValue
{
	public RuntimeContainer container;
	public String name;
	public long initValue;

	public TADDVariable(RuntimeContainer container, String name)
	{
		this.container = container;
		this.name = name;
		this.initValue = 0;
	}

	// debug
	public String toString()
	{
		return name + "(" + initValue + ")";
	}
}
