package cn.zenvovio.models;

/**
 * 地级行政区 (city 表的一行), cityid 如 "330100", provinceid 为所属省的代码
 */
public class City extends KeepBaseEntity {
	public String cityid;
	public String city;
	public String provinceid;
}
