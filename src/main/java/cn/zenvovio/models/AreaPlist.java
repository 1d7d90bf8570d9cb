/*
 * Holds one district's name; toString prints it under the label area.
 */
package cn.zenvovio.models;

public class AreaPlist extends KeepBaseEntity{
	public String name;

	@Override
	public String toString() {
		return "AreaPlist [area=" + name + "]";
	}
	
	
}
