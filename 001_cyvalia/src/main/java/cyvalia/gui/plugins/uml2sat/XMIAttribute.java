package cyvalia.gui.plugins.uml2sat;

/**
 * A key and value pair: a required attribute of an XMI element, or a parameter of a witness
 * operation.
 */
public class XMIAttribute {

	private String key;
	private String value;

	public XMIAttribute(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
