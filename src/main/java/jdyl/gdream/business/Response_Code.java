/*
 * Holds the integer status codes exchanged with the server and turns any such code into a Chinese
 * message for display. The fields name the codes. getstring maps a code to its text using its own
 * literal cases, and returns a generic unknown-reply message for anything it does not match.
 */
package jdyl.gdream.business;

public class Response_Code {

	/**
	 * The fields are static but not final. getstring switches on literal numbers rather than on
	 * these fields, so a field and its case in getstring must be changed together by hand.
	 */
	public static int system_error = -1;
	
	public static int success = 0;
	
	/**
	 * 手机号格式不正确
	 */
	public static int C1_tel_style_error = 1;
	
	/**
	 * 密码格式不正确
	 */
	public static int C2_pwd_style_error = 2;
	
	/**
	 * 该手机号已注册
	 */
	public static int C3_tel_has_reg = 3;
	
	/**
	 * 验证码不正确或已失效
	 */
	public static int C4_getcode_somuch = 4;
	
	/**
	 * 请先获取验证码
	 */
	public static int C5_getcode_frist = 5;
	
	/**
	 * 验证码不正确
	 */
	public static int C6_code_error = 6;
	
	/**
	 * 该手机号未注册
	 */
	public static int C7_tell_not_reg = 7;
	
	/**
	 * 已经登陆
	 */
	public static int C8_has_login = 8;
	
	/**
	 * 设备号不正确
	 */
	public static int C9_deviceID_error = 9;
	
	/**
	 * 密码不正确
	 */
	public static int C10_pwd_error = 10;
	
	/**
	 * 当前未登录
	 */
	public static int C11_isnot_login = 11;
	
	/**
	 * 对象不能是自己
	 */
	public static int C12_operation_not_you = 12;
	
	/**
	 * 未关注该用户
	 */
	public static int C13_has_not_attention = 13;
	
	/**
	 * 该用户不存在
	 */
	public static int C14_user_not_exist = 14;
	
	/**
	 * 已经关注该用户
	 */
	public static int C15_has_att = 15;
	
	/**
	 * 帖子不存在或已被删除
	 */
	public static int C16_post_not_exist = 16;
	
	/**
	 * 该帖子不属于自己
	 */
	public static int C17_post_is_not_your = 17;
	
	/**
	 * 已经收藏该帖子
	 */
	public static int C18_has_already_collect = 18;
	
	/**
	 * 已经赞过该帖子
	 */
	public static int C19_has_already_praise = 19;
	
	/**
	 * 还未收藏该帖子
	 */
	public static int C20_has_not_collectThisPost = 20;
	
	/**
	 * 还未赞过该帖子
	 */
	public static int C21_has_not_praiseThisPost = 21;
	
	/**
	 * 图片校验码错误
	 */
	public static int C22_image_checkcode_error = 22;
	
	/**
	 * Json解析错误
	 */
	public static int C25_json_read_error = 25;
	
	/**
	 * 被关小黑屋
	 */
	public static int C23_bei_guan_heiwu = 23;
	
	/**
	 * 返回值为空
	 */
	public static int C24_response_null = 24;
	
	/**
	 * 网络异常
	 */
	public static int C100_net_error = 100;
	
	/**
	 * 该帖子已公开
	 */
	public static int C26_post_public = 26;
	
	/**
	 * 该帖子未公开
	 */
	public static int C27_post_not_public = 27;
	
	/**
	 * 该帖子未发布
	 */
	public static int C28_post_not_publish = 28;
	
	
	/**
	 * 查询具体信息
	 * @return
	 */
	public static String getstring(int code){
		// The default branch assigns this same text again, so any code without a case, such as 29,
		// returns it.
		String ret = "未知服务器答复";
		// Case order does not matter in a switch: getstring(100) lands on the network-error case
		// placed between 22 and 25, and getstring(25) returns the JSON-parse text.
		switch(code){
		
		case -1:
			ret = "系统错误";
			break;
		case 0:
			ret = "成功";
			break;
		case 1:
			ret = "手机号格式不正确";
			break;
		case 2:
			ret = "密码格式不正确";
			break;
		case 3:
			ret = "该手机号已注册";
			break;
		case 4:
			ret = "验证码不正确或已失效";
			break;
		case 5:
			ret = "请先获取验证码";
			break;
		case 6:
			ret = "验证码不正确";
			break;
		case 7:
			ret = "该手机号未注册";
			break;
		case 8:
			ret = "已经登陆";
			break;
		case 9:
			ret = "设备号不正确";
			break;
		case 10:
			ret = "密码不正确";
			break;
		case 11:
			ret = "当前未登录";
			break;
		case 13:
			ret = "未关注该用户";
			break;
		case 12:
			ret = "对象不能是自己";
			break;
		case 14:
			ret = "该用户不存在";
			break;
		case 15:
			ret = "已经关注该用户";
			break;
		case 16:
			ret = "帖子不存在或已被删除";
			break;
		case 17:
			ret = "该帖子不属于自己";
			break;
		case 18:
			ret = "已经收藏该帖子";
			break;
		case 19:
			ret = "已经赞过该帖子";
			break;
		case 20:
			ret = "还未收藏该帖子";
			break;
		case 21:
			ret = "还未赞过该帖子";
			break;
		case 22:
			ret = "图片校验码错误";
			break;
		case 100:
			ret = "网络异常";
			break;
		case 25:
			ret = "json的解析出现错误";
			break;
		case 23:
			ret = "被关小黑屋";
			break;
		case 24:
			ret = "HTTP的返回值为空";
			break;
		case 26:
			ret = "该帖子已公开";
			break;
		case 27:
			ret = "该帖子未公开";
			break;
		case 28:
			ret = "该帖子已发布";
			break;
		default:
			ret = "未知服务器答复";
		}
		// Never returns null, because ret starts non-null and every branch assigns a string
		// literal.
		return ret;
	}
	
	
	
	
	
	
}
