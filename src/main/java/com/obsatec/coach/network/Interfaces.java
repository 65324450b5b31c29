/*
 * Builds backend request URLs by joining BASE_URL, a fixed path and a query string, and reads
 * single members out of JSON response text. String arguments go through encode, so reserved
 * characters cannot split or add parameters, while int and Double arguments are appended with
 * Java's default toString.
 */
package com.obsatec.coach.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL builders of the backend. Every request carries its data in the query string; BASE_URL ends
 * with "/" and is set from R.string.base_url by UserApplication.
 */
public class Interfaces {

	/**
	 * Each builder reads this field at the moment it is called, so an assignment affects every URL
	 * built afterwards. Paths such as "teacher/login" are appended with no separator, which is why
	 * the value needs its trailing "/".
	 */
	public static String BASE_URL = "http://localhost:8089/";

	// 支付结果通知地址
	public static String PAY_URL = BASE_URL + "pay/notify";

	/**
	 * Percent-encodes one query value as application/x-www-form-urlencoded UTF-8, so a space
	 * becomes "+" and "&" becomes "%26"; for example "a b&c" becomes "a+b%26c".
	 */
	private static String encode(String value) {
		// A null argument still produces the parameter, only with an empty value, for example
		// "&name=".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this fallback to the unencoded
			// text is not expected to run.
			return value;
		}
	}

	/**
	 * The JSON text of the member key (an object or array as JSON, a string as it is); null when
	 * the member is missing or the text is not a JSON object.
	 */
	public static String getJson(String json, String key) {
		try {
			// opt returns null for a missing key; an explicit JSON null comes back as
			// JSONObject.NULL, so both are checked.
			Object value = new JSONObject(json).opt(key);
			if (value == null || value == JSONObject.NULL) {
				return null;
			}
			// A nested object or array is turned back into JSON text, while numbers and booleans
			// become their text; for example key "a" in {"a":{"b":1}} gives {"b":1}, and in
			// {"a":5} gives "5".
			return value.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public static int getIntJson(String json, String key) {
		try {
			// optInt yields 0 for a missing key or a value that cannot be read as a number, and
			// the catch also yields 0 for text that is not a JSON object, so a returned 0 cannot
			// be told apart from a real 0.
			return new JSONObject(json).optInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	// 教练登录
	public static String coachLogin(String name, String password) {
		// coachLogin("li si", "p&1") yields BASE_URL +
		// "teacher/login?loginName=li+si&password=p%261"; without encoding, the "&" in the
		// password would start a new parameter.
		return BASE_URL + "teacher/login?loginName=" + encode(name) + "&password=" + encode(password);
	}

	// 绑定百度推送
	public static String baidupush(String userId, String channelId, int teacherId) {
		return BASE_URL + "teacher/baidupush?userId=" + encode(userId) + "&channelId=" + encode(channelId) + "&teacherId=" + teacherId;
	}

	// 退出登录
	public static String quit(int teacherId) {
		return BASE_URL + "teacher/quit?teacherId=" + teacherId;
	}

	// 修改密码
	public static String modifyPwd(int teacherId, String password) {
		return BASE_URL + "teacher/modifyPwd?teacherId=" + teacherId + "&password=" + encode(password);
	}

	// 个人中心
	public static String individualCenterList(int teacherId) {
		return BASE_URL + "teacher/info?teacherId=" + teacherId;
	}

	// 教练详情
	public static String coachDetails(int teacherId) {
		return BASE_URL + "teacher/details?teacherId=" + teacherId;
	}

	// 修改头像 (POST teacherId, headIcon)
	public static String modifyCoachHeader() {
		return BASE_URL + "teacher/modifyHeader";
	}

	// 修改电话
	public static String modifyPhone(int teacherId, String phone) {
		return BASE_URL + "teacher/modifyPhone?teacherId=" + teacherId + "&phone=" + encode(phone);
	}

	// 修改邮箱
	public static String modifyMailbox(int teacherId, String mailbox) {
		return BASE_URL + "teacher/modifyMailbox?teacherId=" + teacherId + "&mailbox=" + encode(mailbox);
	}

	// 配置信息
	public static String getConfig() {
		return BASE_URL + "config";
	}

	// 获取订单号
	public static String getOrderNumber(String outTradeNo, String attach) {
		return BASE_URL + "pay/orderNumber?outTradeNo=" + encode(outTradeNo) + "&attach=" + encode(attach);
	}

	// 购买合同
	public static String getProductContract() {
		return BASE_URL + "contract/product";
	}

	// 我的产品
	public static String productList(int teacherId, int page, int rows) {
		return BASE_URL + "product/list?teacherId=" + teacherId + "&page=" + page + "&rows=" + rows;
	}

	// 产品详情
	public static String productDtailsData(int productId, int studentId) {
		return BASE_URL + "product/details?productId=" + productId + "&studentId=" + studentId;
	}

	// 发布产品 (POST imageOne, imageTwo, imageThree)
	public static String publishProductData(int teacherId, String productName, Double productPrice, String validTime, String productType, String productIntroduce, String productChildreType, String personalitySub, String productFlowType, String teachCarType, String isShuttle) {
		// productPrice is appended without encoding, so 99.5 gives "99.5", 100 gives "100.0" and a
		// null Double gives the text "null"; the image files are not part of this URL.
		return BASE_URL + "product/publish?teacherId=" + teacherId + "&productName=" + encode(productName) + "&productPrice=" + productPrice
				+ "&validTime=" + encode(validTime) + "&productType=" + encode(productType) + "&productIntroduce=" + encode(productIntroduce)
				+ "&productChildreType=" + encode(productChildreType) + "&personalitySub=" + encode(personalitySub)
				+ "&productFlowType=" + encode(productFlowType) + "&teachCarType=" + encode(teachCarType) + "&isShuttle=" + encode(isShuttle);
	}

	// 产品的学员
	public static String studentList(int teacherId, int productId, int page, int rows, String name) {
		// A null name is sent as an empty name= rather than being left out.
		return BASE_URL + "student/productStudents?teacherId=" + teacherId + "&productId=" + productId + "&page=" + page + "&rows=" + rows + "&name=" + encode(name);
	}

	// 我的学员
	public static String checkMyStudentList(int teacherId, String orderState, int page, int rows) {
		return BASE_URL + "student/myStudents?teacherId=" + teacherId + "&orderState=" + encode(orderState) + "&page=" + page + "&rows=" + rows;
	}

	// 按类型查看学员
	public static String checkStudentList(int teacherId, String type, String orderState, int page, int rows) {
		return BASE_URL + "student/students?teacherId=" + teacherId + "&type=" + encode(type) + "&orderState=" + encode(orderState) + "&page=" + page + "&rows=" + rows;
	}

	// 学员详情
	public static String studentDetails(int orderId) {
		return BASE_URL + "student/details?orderId=" + orderId;
	}

	// 可认领的学员
	public static String getCliamStudent(String name, int page, int rows, int teacherId) {
		return BASE_URL + "student/claimList?name=" + encode(name) + "&page=" + page + "&rows=" + rows + "&teacherId=" + teacherId;
	}

	// 认领学员
	public static String cliamStudent(int studentId, int teacherId) {
		return BASE_URL + "student/claim?studentId=" + studentId + "&teacherId=" + teacherId;
	}

	// 接送学员
	public static String shuttleStudentList(int teacherId, int page) {
		// Unlike the other list builders, this one sends only a page number and no rows count.
		return BASE_URL + "student/shuttle?teacherId=" + teacherId + "&page=" + page;
	}

	// 学员订单
	public static String studentOrderList(int teacherId, int page, int rows, String type, String order) {
		return BASE_URL + "order/list?teacherId=" + teacherId + "&page=" + page + "&rows=" + rows + "&type=" + encode(type) + "&order=" + encode(order);
	}

	// 订单进入下一状态
	public static String updateOrderState(int orderId) {
		return BASE_URL + "order/updateState?orderId=" + orderId;
	}

	// 结业
	public static String handleOverProject(int orderId) {
		return BASE_URL + "order/finish?orderId=" + orderId;
	}

	// 抢单列表：全部
	public static String grabListDataALL(int teacherId, int page, int rows) {
		return BASE_URL + "grab/all?teacherId=" + teacherId + "&page=" + page + "&rows=" + rows;
	}

	// 抢单列表：学驾 1, 陪练 2, 模拟考 3
	public static String grabListData(String type, int teacherId, int page, int rows) {
		// The type is the numeric code sent as text, for example "2", and is passed through encode
		// like any other string.
		return BASE_URL + "grab/list?type=" + encode(type) + "&teacherId=" + teacherId + "&page=" + page + "&rows=" + rows;
	}

	// 抢单
	public static String addBid(int productId, int teacherId, String content, Double price) {
		// price is appended like productPrice in publishProductData: a null Double produces
		// "price=null".
		return BASE_URL + "bid/add?productId=" + productId + "&teacherId=" + teacherId + "&content=" + encode(content) + "&price=" + price;
	}

	// 不再显示
	public static String deleteBid(int productId, int teacherId) {
		return BASE_URL + "bid/delete?productId=" + productId + "&teacherId=" + teacherId;
	}

	// 竞标记录
	public static String bidRecordList(int teacherId, String state, int page, int rows) {
		return BASE_URL + "bid/list?teacherId=" + teacherId + "&state=" + encode(state) + "&page=" + page + "&rows=" + rows;
	}

	// 我的预约
	public static String myReservationList(int teacherId, String type, String flag, int page, int rows, String start, String end) {
		return BASE_URL + "reserve/list?teacherId=" + teacherId + "&type=" + encode(type) + "&flag=" + encode(flag) + "&page=" + page + "&rows=" + rows
				+ "&start=" + encode(start) + "&end=" + encode(end);
	}

	// 取消预约 (state 3) / 确认取消 (state 0)
	public static String coachCancelReservation(String state, int reserveId) {
		return BASE_URL + "reserve/cancel?state=" + encode(state) + "&reserveId=" + reserveId;
	}

	// 查看某天的排班
	public static String lookReserver(String date, String teacherId) {
		// Here teacherId is a String and is encoded, whereas most other builders take an int.
		return BASE_URL + "schedule/look?date=" + encode(date) + "&teacherId=" + encode(teacherId);
	}

	// 排班: slots 为 "taskNo_taskType,..."
	public static String reserverModify(String start, String end, String slots, String teacherId) {
		// The comma between slots is encoded, so "3_1,4_2" is sent as "3_1%2C4_2"; underscores
		// pass through unchanged.
		return BASE_URL + "schedule/modify?start=" + encode(start) + "&end=" + encode(end) + "&slots=" + encode(slots) + "&teacherId=" + encode(teacherId);
	}

	// 我的收入: type 1 套餐, 2 计时, 3 定制, 4 竞标, 5 汇总
	public static String myIncomeData(int teacherId, int page, int rows, String type, String begin, String end) {
		// begin and end are encoded, so a space inside a date-time becomes "+" and ":" becomes
		// "%3A".
		return BASE_URL + "income/data?teacherId=" + teacherId + "&page=" + page + "&rows=" + rows + "&type=" + encode(type)
				+ "&begin=" + encode(begin) + "&end=" + encode(end);
	}

	// 地址管理
	public static String AddressManageList(int teacherId, int page, int rows) {
		return BASE_URL + "address/list?teacherId=" + teacherId + "&page=" + page + "&rows=" + rows;
	}

	// 删除地址 (GET id)
	public static String getAddressDeleteUrl() {
		return BASE_URL + "address/delete";
	}
}
