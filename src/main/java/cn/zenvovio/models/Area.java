package cn.zenvovio.models;

/**
 * 县级行政区 (area 表的一行), areaid 如 "330106", cityid 为所属市的代码
 */
public class Area extends KeepBaseEntity {
	public String areaid;
	public String area;
	public String cityid;
}
