/*
 * A province's name and its cities kept in insertion order, with a method that lists the city
 * names in that order.
 */
package cn.zenvovio.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProvincePlist extends KeepBaseEntity{	
	public String name;				//北京
	/**
	 * Has no initializer, so it is null until assigned.
	 */
	public LinkedHashMap<String,CityPlist>citys;
	public ProvincePlist(){}
	//——拿到所有城市名
	public ArrayList<String>getAllCityString(){
		ArrayList<String>_list = new ArrayList<String>();
		// Takes each value's name, not its key. Calling this before citys is set throws
		// NullPointerException.
		for(Map.Entry<String, CityPlist> e : this.citys.entrySet()){
			_list.add(e.getValue().name);	
		}
		return _list;
	}
	@Override
	public String toString() {
		
		return "ProvincePlist [name=" + name  + ", citys=" + citys + "]";
	}	
}
