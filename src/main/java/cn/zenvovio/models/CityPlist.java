/*
 * A city's name and its districts kept in insertion order, with a method that lists the district
 * names in that order.
 */
package cn.zenvovio.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CityPlist extends KeepBaseEntity{
	public String name;					//北京
	public LinkedHashMap<String, AreaPlist>areas = null;//所有区的数据
	public CityPlist(){}
	//——返回所有区名
	public ArrayList<String>getAllAreaString(){
		ArrayList<String>_list = new ArrayList<String>();
		// Takes each value's name, not its key. areas starts null, so it must be assigned before
		// this call or the loop throws NullPointerException.
		for(Map.Entry<String, AreaPlist> e : this.areas.entrySet()){
			_list.add(e.getValue().name);
		}
		return _list;
	}
	@Override
	public String toString() {
		return "CityPlist [city=" + name + ", areas=" + areas + "]";
	}
	
}
