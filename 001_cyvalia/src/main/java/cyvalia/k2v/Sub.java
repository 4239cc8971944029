package cyvalia.k2v;

/**
 * One clock constraint "var1 [- var2] op delta" of an invariant or a guard, written as the sub
 * element that ClockExp reads back.
 */
class Sub {
	public String var1;
	public String var2;
	public String op;
	public String delta;

	public Sub(String var1, String var2, String op, String delta) {
		this.var1 = var1;
		this.var2 = var2;
		this.op = op;
		this.delta = delta;
	}

	/**
	 * Operator codes are 1-based indexes of ClockExp's "<","<=",">",">=","=", and "==" counts as
	 * "=". An empty var2 is written as "$NULL", a single clock bound.
	 */
	public String toString() {
		String[] ops = {"<", "<=", ">", ">=", "="};
		int o = 5;
		for (int i = 0; i < ops.length; i++) {
			if (ops[i].equals(op)) o = i + 1;
		}
		return "\t\t<sub var1=\"" + var1 + "\" var2=\"" + (var2.equals("") ? "$NULL" : var2)
			+ "\" op=\"" + o + "\" delta=\"" + delta + "\" />\r\n";
	}
}
