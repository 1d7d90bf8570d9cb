package cn.zenvovio.models;

/**
 * 省级行政区 (province 表的一行), provinceid 为 GB/T 2260 代码, 如 "330000"
 */
public class Province extends KeepBaseEntity {
	public String provinceid;
	public String province;
}
