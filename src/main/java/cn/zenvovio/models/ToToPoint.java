package cn.zenvovio.models;

// 规则的数据类型
public class ToToPoint extends KeepBaseEntity {
	/**
	 * Point counts are whole ints; top and rules are doubles.
	 */
	public int points;	// 用户身上的总点数
	public int nannyUse; // 保姆用了多少点
	public double nannyTop; // 保姆的点数顶格
	public double nannyRule; // 保姆获得点数的规则
	public double userRule; // 用户获得点数的规则
}
