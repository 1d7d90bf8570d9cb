package cn.zenvovio.db.service;

import cn.zenvovio.models.Serve;

/**
 * 本地服务配置: 14 个位置, 下标即 serviceId (0 不用).
 * 宠物分类 k (1-3 犬) 为 3k-2 寄养, 3k-1 洗澡, 3k 遛练; 猫咪 10 寄养, 11 洗澡; 其他小宠 12 寄养, 13 洗澡.
 */
public class NannyService {

	public static final int SERVE_COUNT = 14;

	/** 服务名 */
	private static final String SERVE_NANNY = "寄养";
	private static final String SERVE_BATH = "洗澡";
	private static final String SERVE_WALK = "遛练";

	/** 宠物分类名, 下标为 petClassificationId */
	private static final String[] CLASS_NAMES = {"", "小型犬", "中型犬", "大型犬", "猫咪", "其他小宠"};

	/** 每个 serviceId 的 {分类id, 服务名, 计价方式(0 按天, 1 按次)} */
	private static final Object[][] CFG = {
			null,
			{1, SERVE_NANNY, 0}, {1, SERVE_BATH, 1}, {1, SERVE_WALK, 1},
			{2, SERVE_NANNY, 0}, {2, SERVE_BATH, 1}, {2, SERVE_WALK, 1},
			{3, SERVE_NANNY, 0}, {3, SERVE_BATH, 1}, {3, SERVE_WALK, 1},
			{4, SERVE_NANNY, 0}, {4, SERVE_BATH, 1},
			{5, SERVE_NANNY, 0}, {5, SERVE_BATH, 1}};

	/**
	 * 每次返回新数组 (调用方会就地改写), 价格均为 0, 下标 0 为 null
	 */
	public static Serve.NET[] getAllServeCfg() {
		Serve.NET[] serves = new Serve.NET[SERVE_COUNT];
		for (int id = 1; id < SERVE_COUNT; id++) {
			Serve.NET s = new Serve.NET();
			int classId = (Integer) CFG[id][0];
			s.setServiceId(id);
			s.setPetClassificationId(classId);
			s.setPetClassificationName(CLASS_NAMES[classId]);
			s.setServiceContent((String) CFG[id][1]);
			s.setServiceType((Integer) CFG[id][2]);
			serves[id] = s;
		}
		return serves;
	}
}
