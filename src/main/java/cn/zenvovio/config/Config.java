package cn.zenvovio.config;

/**
 * [Notes]: Define all config data for application
 */
public class Config {

	/** 标识是否debug模式或者开发模式 */
	public static boolean isDevDebug = false;

	/** Server接口地址 - (开发环境－本地开发服务器地址） */
	public static String DEVELOPE_SERVER_URL = "http://192.168.1.111:8080/pet/";

	/** Server接口地址 - (内部测试环境－测试服务器） */
	public static String INNER_SERVER_URL = "http://203.0.113.10:8080/PetService/";

	/** Server接口地址 - (发布版环境－正式服务器地址） */
	public static String PUBLISH_SERVER_URL = "http://www.pet-service.example:8080/PetService/";

	/** 手机号码长度 */
	public static int PHONE_NUMBER_LENGTH = 11;

	/** 客户服务联系号码 */
	public static String PHONE_ZENVOVIO = "4001234567";
	
}
