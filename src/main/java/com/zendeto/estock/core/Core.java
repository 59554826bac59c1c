/*
 * Builds signed requests to the estock server and returns the replies as JSON or entity objects.
 * Named operations are looked up in a table of Api entries filled by initApis. Each entry holds a
 * path, an optional messageCode and the parameter names in the order they are sent. getApi pairs
 * the caller's values with those names, adds an MD5 sign over the name-sorted pairs, and sends
 * them through the wrapped HttpClient. validateUser, register and login build their pairs directly
 * instead of using the table. The client also holds the credentials that the accessor,
 * setCredentials and reset methods pass through to.
 */
package com.zendeto.estock.core;

import com.zendeto.estock.enity.Response;
import com.zendeto.estock.enity.User;
import com.zendeto.estock.http.FileResponse;
import com.zendeto.estock.http.HttpClient;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.utils.EncryptUtil;
import com.zendeto.estock.utils.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Core {

	/**
	 * Read once when the class loads. getApi and the direct calls read it again at request time,
	 * so reassigning it changes their target.
	 */
	public static String baseUrl=System.getProperty("estock.baseUrl", "https://agent.service.example");//正式服务器地址，可由设置estock.baseUrl指向其它服务器
	/**
	 * Every request goes through this client. getUserName, getPasswd, setCredentials and reset all
	 * delegate to it.
	 */
	private HttpClient http;
	/**
	 * Maps operation names to their Api entry. Both constructors build it through initApis, so
	 * getApi and postFileAndParams can rely on it being non-null.
	 */
	private HashMap<String, Api> apis;
	
	/*
	 * 转帐还款回调
	 */
		private static String zhuanzhangAndpayFeedbackUrl = String.valueOf(System.getProperty("estock.baseUrl", "" +
				"http://agent.service.example") + "/doRepayment.htm");
	//账户充值回调
		private static String accountRechargeFeedbackUrl = 
				String.valueOf(System.getProperty("estock.baseUrl", "http://agent.service.example") + "/purseAction.htm");
		
	/**
	 * Concatenated once at class load, so a later change to baseUrl does not reach these three
	 * URLs.
	 */
	public static String xcashRuleQuery = baseUrl + "/transactionXXcashAction.htm?method=xcashRuleQuery";
	public static String xcashQuery = baseUrl + "/transactionXcashAction.htm?method=xcashQuery";
	public static String xcashApplyFor = baseUrl + "/transactionXXcashAction.htm?method=xxcashApplyFor";
		
	/**
	 * Both callback URLs read estock.baseUrl on their own and fall back to their own default host,
	 * not to baseUrl.
	 */
	public String getAccountRechargeFeedbackUrl() {
		return accountRechargeFeedbackUrl;
	}

	public String getZhuanzhangAndpayFeedbackUrl() {
		return zhuanzhangAndpayFeedbackUrl;
	}

	/**
	 * Each constructor builds the operation table right after the client, so a new instance can
	 * serve getApi straight away.
	 */
	public Core(){
		http=new HttpClient();
		initApis();
	}


	

	/**
	 * Same as the no-argument form, except that the client is built with the given account and
	 * password.
	 */
	public Core(String userNum,String passwd){
		http=new HttpClient(userNum,passwd);
		initApis();
	}
	
/*=====================请求服务器===========================*/
	public JSONObject getApi(String name,boolean validate,String... values) throws HttpException{
		// An unknown operation name is rejected before any network call is made.
		Api api=apis.get(name);
		if(api==null){
			throw new HttpException("Action 错误");
		}
		try{
			// With a messageCode, slot 0 holds the code and the values fill names 1 onward, with
			// missing values sent as empty strings; e.g. getApi("validateUser", "u1") yields
			// messageCode=100100, userNum=u1, parentId="" and SNID="".
			BasicNameValuePair[] message = createPairs(api, values);
            // Non-empty pairs are signed and POSTed. An empty array, as for getLogoImage whose
            // name list is empty, is sent as a plain GET with no sign at all.
            return (message != null&&message.length>0) ? post(baseUrl+api.action, createParams(message),validate).asJSONObject() : get(baseUrl+ api.action,validate).asJSONObject();
			
		}catch(HttpException e){
			// Messages are rewritten for display. Status 500, or a message that names the default
			// server host, becomes a generic server error. A message containing "time out" becomes
			// a retry hint. An empty message, or any other one, is rethrown unchanged.
			String mess=e.getMessage();
			if(StringUtil.isNull(mess)){
				throw e;
			}else if(mess.contains("https://agent.service.example")||(e.getStatusCode()==500)){
				throw new HttpException("服务器错误");
			}else if(mess.contains("time out")){
				throw new HttpException("请求超时，请重试");
			}
			throw e;	
		}
	}
	
	/**
	 * Always validates, for callers that do not need to choose the flag.
	 */
	public JSONObject getApi(String name,String... values) throws HttpException{
		return getApi(name, true, values);
	}
	
	public JSONObject postFileAndParams(String name, List<File> files,ArrayList<BasicNameValuePair> params) 	throws HttpException{
		Api api = apis.get(name);
		if (api == null) {
			throw new HttpException("Action 错误");
		}
		// Unlike getApi, the params list is posted exactly as given: no messageCode, SNID or sign
		// pair is added. The Api entry supplies only the path.
		String url = baseUrl + api.action;
		return post(url,params,files, true).asJSONObject();

	}
	
	/**
	 * Both fetch an absolute URL through the client's getFile, without prefixing baseUrl.
	 */
	public FileResponse getAPKFile(String url) throws HttpException { return get(url);}
	
	public InputStream getExtension(String url) throws HttpException {return get(url).asStream();}
	
	/**
	 * 注册，包含3步分别为验证手机号码，注册，登录，登录结果没有userId
	 * 1:验证手机号码 返回 Response{status=200 ,msgInfo=验证码}
	 * 2:注册 返回  Response{status=200 ,msgInfo=success}
	 * 3:登录 返回 User对象
	 * @throws HttpException 
	 */
	
	//验证手机号码
	public Response validateUser(String userNum) throws HttpException{
		// Bypasses the Api table: the pairs are fixed here, signed by createParams, and appended
		// to the URL as a query string in a validating GET.
		return new Response(get(baseUrl+"/mobileMsgAction.htm?method=doMpMessge", 
				createParams(new BasicNameValuePair("messageCode", "100100"),
						new BasicNameValuePair("parentId", "1000036958"),
						new BasicNameValuePair("userNum", userNum))).
				asJSONObject());
		
	}
	
	//注册
	public Response register(String userNum,String loginPassWord,
			String payPassWord,String userId) throws HttpException{
		// Goes through the two-argument client post, so no validate flag is passed. The pairs and
		// their sign are built the same way as in validateUser.
		return new Response(post(baseUrl+"/mobileMsgAction.htm?method=doRegist", 
				createParams(new BasicNameValuePair("messageCode","100200"),
						new BasicNameValuePair("userNum",userNum),
						new BasicNameValuePair("loginPassWord", loginPassWord),
						new BasicNameValuePair("payPassWord", payPassWord),
						new BasicNameValuePair("parentId", "1000036958"),
						new BasicNameValuePair("userId", userId))
						).asJSONObject());
	}
	
	//登录
	public User login(String userNum,String passwd) throws HttpException{
		// Like register, a signed POST without a validate flag; its JSON reply is handed to the
		// User constructor.
		return new User(post(baseUrl+"/userBase.htm?method=doLogin", 
				createParams(new BasicNameValuePair("userNum", userNum),
						new BasicNameValuePair("parentId", "1000036958"),
						new BasicNameValuePair("Password", passwd))).
				asJSONObject());
	}
	
	
	/*=============================================================*/
	
	private com.zendeto.estock.http.Response post(String url,List<File> files,boolean validate) throws HttpException {
		return http.post(url,files,validate);
	}
	
	private com.zendeto.estock.http.Response post(String url, ArrayList<BasicNameValuePair> params)
			throws HttpException {
		return http.post(url, params);
	}

	private com.zendeto.estock.http.Response post(String url, ArrayList<BasicNameValuePair> params, boolean validate)
			throws HttpException {
		return http.post(url, params, validate);
	}
	
	private com.zendeto.estock.http.Response post(String url, ArrayList<BasicNameValuePair> params,List<File> files,boolean validate)
			throws HttpException {
		return http.post(url, params,files,validate);
	}

	private com.zendeto.estock.http.Response get(String url,
			ArrayList<BasicNameValuePair> params, boolean validate)
			throws HttpException {

		String newUrl;
		// Parameters are joined with "&" because every path used here already carries a ?method=
		// query. With a null or empty list, the URL is used as it is.
		if (params != null && params.size() > 0) {
			newUrl = url+ "&"+ HttpClient.encodeParameters(params);
		} else {
			newUrl = url;
		}

		return http.get(newUrl, validate);
	}

	private com.zendeto.estock.http.Response get(String url, boolean validate)
			throws HttpException {
		return http.get(url, validate);
	}
	
	private com.zendeto.estock.http.Response get(String url, ArrayList<BasicNameValuePair> params)
			throws HttpException {
		return get(url, params, true);
	}
	
	/**
	 * Public, and takes no validate flag. Unlike the private overloads, it goes through getFile
	 * and returns a FileResponse.
	 */
	public FileResponse get(String url) throws HttpException {return http.getFile(url);}

	
	/**根据action请求参数创建ArrayList<BasicNameValuePair> */
	private ArrayList<BasicNameValuePair> createParams(
			BasicNameValuePair... params) {
		// length为传入参数个数
		int length = params.length;
		ArrayList<BasicNameValuePair> message = new ArrayList<BasicNameValuePair>(
				length);
		for (BasicNameValuePair p : params) {
			message.add(p);
		}
		// The sign is computed over a sorted copy before the sign pair itself is added, so the
		// sign never covers itself. The returned list keeps the caller's order, with sign last.
		message.add(new BasicNameValuePair("sign", createSignStr(sortParams(message))));
	
		return message;
	}
	
	/**
	 * Runs the same sort-and-hash as createParams, so lists built outside this class can get a
	 * matching sign value.
	 */
	public String CreateSignString(ArrayList<BasicNameValuePair> list){
		return createSignStr(sortParams(list));//用于Md5签名控制
	}
	
	/*签名需要参数按名字排序
	 * */
	private ArrayList<BasicNameValuePair> sortParams(ArrayList<BasicNameValuePair> params){
		ArrayList<BasicNameValuePair> newParams=new ArrayList<BasicNameValuePair>(params.size());
		
		List<String> names=new ArrayList<String>(params.size());
		for(BasicNameValuePair p:params){
			names.add(p.getName());
		}
		// Names are ordered ignoring case; e.g. userNum, Password and parentId sort as parentId,
		// Password, userNum.
		Collections.sort(names,String.CASE_INSENSITIVE_ORDER);
		
		// Each sorted name pulls in every pair with exactly that name. So a name used twice is
		// listed twice, and both of its pairs are added at each listing, giving four entries in
		// all.
		for(String name:names){
			for(BasicNameValuePair p:params){
				if(name.equals(p.getName())){
					newParams.add(p);
				}
			}
		}
	   return newParams;
	}
	
	/**将发送到服务器的参数Md5加密是为sign参数，以作检验**/
	private String createSignStr(ArrayList<BasicNameValuePair> params){
		StringBuffer sb=new StringBuffer();
		for(BasicNameValuePair pair:params){
			// Pairs are concatenated as name=value with nothing between pairs; e.g. a=1 then B=2
			// gives "a=1B=2", which EncryptUtil.getMD5Str then hashes. A null value appears as the
			// text "null".
			sb.append(pair.getName()).append("="+pair.getValue());
		}
		return EncryptUtil.getMD5Str(sb.toString());
	}
	
	private BasicNameValuePair[] createPairs(Api api, String... values) {
		if (api == null) {
			return null;
		}
		// The array is sized to the full name list, SNID included, so with a values array every
		// name gets a pair even when fewer values are passed.
		BasicNameValuePair[] message = new BasicNameValuePair[api.params
				.size()];
		if (!StringUtil.isNull(api.messageCode)) {
			message[0] = new BasicNameValuePair(api.params.get(0),
					api.messageCode);
			for (int i = 1; values != null && i < api.params.size(); i++) {
				String s = "";
				// This is the bounds check for the shifted index i - 1. Values beyond the last
				// name are ignored.
				if ((i - 1) <= values.length - 1) {
					s = values[i - 1];
				}
				String key = api.params.get(i);
				message[i] = new BasicNameValuePair(key, s);
			}
		}else {
			// Without a messageCode, the values map onto the names from index 0; e.g.
			// getApi("getProducts", "x") sends calaType=x.
			for (int i = 0; values != null && i < api.params.size(); i++) {
				String s="";
				if(i<values.length){
					s=values[i];
				}
				String key = api.params.get(i);
				message[i] = new BasicNameValuePair(key, s);
			}
		}
		return message;
	}
	
	public String getUserName(){
		return http.getUserName();
	}
	public String getPasswd(){
		return http.getPassword();
	}
	
	/**
	 * Only the client is reset; the operation table stays as it is.
	 */
	public void reset(){
		http.reset();
	}
	
	public void setCredentials(String name,String passwd){
		http.setCredentials(name, passwd);
	}
	
	
	/***
	 * 文档的action和域名组合后的URL链接，维护整个项目的URL
	 */
	private void initApis() {
		// Created anew on each call, so every instance has its own table. A repeated key would
		// replace the earlier entry, while the qq and qb entries use distinct keys for the same
		// path.
		apis = new HashMap<String, Api>();

		//验证手机号码
		apis.put("validateUser", new Api("/mobileMsgAction.htm?method=doMpMessge", "100100", new String[] {"messageCode","userNum", "parentId" }));
		//注册
		apis.put("regist", new Api("/mobileMsgAction.htm?method=doRegist", "100200", new String[] {"messageCode","userNum", "loginPassWord", "payPassWord", "userId","SNID","authCode" }));
		//登录
		apis.put("login", new Api("/userBase.htm?method=doLogin", "100300", new String[] {"messageCode","userNum", "password" }));
		//忘记登录密码
		apis.put("lookPasswd", new Api("/mobileMsgAction.htm?method=doLookPwd", "100400", new String[] {"messageCode", "userNum"}));
		//重置登录/交易密码
		apis.put("resetPasswd", new Api("/mobileMsgAction.htm?method=doLgPwd", "100500", new String[] {"messageCode","userNum", "password", "authCode" }));
		//修改登录密码
		apis.put("modifyLoginPassword", new Api("/modifyPwdAction.htm?method=doMobileLgPwd", "100600", new String[] {"messageCode", "userNum", "oldLoginPassword", "loginPassword" }));
		//修改交易密码
		apis.put("modifyPayPassword", new Api("/modifyPwdAction.htm?method=doMobilePayPwd", "100700", new String[] {	"messageCode", "userNum", "oldPayPassword", "payPassword" }));
		//修改邮箱
		apis.put("modifyEmail", new Api("/userBase.htm?method=modifyEmail", "100800", new String[] {	"messageCode", "userNum", "Email" }));
		//身份认证
		apis.put("authentication", new Api("/userAuthenticationAction.htm?method=doAuthentication", "100900", new String[] {"messageCode","userNum", "userName", "userId", "IdCardPic_A", "IdCardPic_B" }));
       //查询账户余额
		apis.put("inquiryAccountBalance", new Api("/balanceAction.htm?method=queryBalance", "200300", new String[] {	"messageCode", "userNum", "passwd" }));
		//手机话费充值下单
		apis.put("phoneRecharge", new Api("/transTelephonAction.htm?method=doTpChargeOrder", "200400", new String[] {"messageCode", "userNum", "rechargeNum", "rechargeSum" }));
		//手机话费充值提交订单
		apis.put("submmitPhoneRechargeOrder", new Api("/transTelephonAction.htm?method=doTpOrderNotice", "200402", new String[] {"messageCode", "userNum", "orderNum", "payPassword" }));
		//获取手机卡话费充值列表
        apis.put("getProducts",new Api("/gameCardAction.htm?method=getGameCatalog",new String[]{"calaType"}));
        //游戏点卡单商品下单
        apis.put("productOrder", new Api("/gameCardAction.htm?method=doCardOrder","200600",new String[]{"messageCode","userNum","cardType","rechargeSum","buyAmount","getPwdPhone"}));
		//商品提交订单
        apis.put("submmitpProductOrder",new Api("/gameCardAction.htm?method=doCardPayOrder","200602",new String[]{"messageCode","userNum","orderNum","payPassword"}));       
        //Q币充值列表
        apis.put("getQQRecharges",new Api("/qqOrderAction.htm?method=getQqCatalog",new String[]{"calaType"}));
        //QQ充值下单
        apis.put("qqRechargeOrder", new Api("/qqOrderAction.htm?method=doQqOrder","200900",new String[]{"messageCode","userNum","paId","serverType","qqNum","buyCount"}));
        //Q币充值下单
        apis.put("qbRechargeOrder", new Api("/qqOrderAction.htm?method=doQqOrder","200900",new String[]{"messageCode","userNum","paId","serverType","qqNum","buyCount"}));
        //Q币提交异步通知
        apis.put("submmitQbRechargeOrder", new Api("/qqOrderAction.htm?method=doQqPayOrder","200902",new String[]{"messageCode","userNum","orderNum","payPassword"}));
        //QQ提交异步通知
        apis.put("submmitQQRechargeOrder", new Api("/qqOrderAction.htm?method=doQqPayOrder","200902",new String[]{"messageCode","userNum","orderNum","payPassword"}));
        //淘宝充值下单
        apis.put("taobaoOrder", new Api("/alipayAction.htm?method=doAlipayOrder","201100",new String[]{"messageCode","userNum","taoBaoOrder","orderAmount"}));
        //淘宝提交异步通知
        apis.put("submmitTaobaoOrder", new Api("/alipayAction.htm?method=doAlipayPayNotife","201102",new String[]{"messageCode","userNum","orderNum","payPassword"}));
        //支付宝充值下单
        apis.put("zhifubaoRecharge", new Api("/alipayAction.htm?method=doAliRecharge","201200",new String[]{"messageCode","userNum","getPwdPhone","rechargeSum"}));
        //支付宝下单充值提交异步通知
        apis.put("submmitZhifubaoRecharge", new Api("/alipayAction.htm?method=doAliRechargePay","201202",new String[]{"messageCode","userNum","orderNum","payPassword"}));
        
        //电影票选择列表
        apis.put("getMoverInfoList", new Api("/movieTicketAction.htm?method=getArMvTy",new String[]{"type"}));
        //教育缴费分类列表
        apis.put("getTranList",new Api("/transSchoolAction.htm?method=getCatalog", new String[]{"type"}));
		//查询交易商户当前车次列表
		apis.put("getTranAllCarinfoList", new Api("/transSchoolAction.htm?method=getShiftlog","620100", new String[]{"messageCode","userNum","scCode"}));
		//教育缴费下单
		apis.put("productTransOrder", new Api("/transSchoolAction.htm?method=doSchoolOrder","620103", new String[]{"messageCode","userNum","getPwdPhone","shiftCode","payWay","money"}));
		//单提交异步通知
		apis.put("submmitTransSchoolRecharge", new Api("/transSchoolAction.htm?method=doSchoolPayOrder","620105", new String[]{"messageCode","userNum","orderNum","payPassword"}));
		//查询火车车次列表
		apis.put("queryTrainNumber",new Api("/trainNumberAction.htm?method=getTrainNumberLt","600107", new String[]{"messageCode","userNum", "startStationCode","endStationCode","beginTime"}));
		//查询车次座位信息
		apis.put("querySeat",new Api("/trainNumberAction.htm?method=getTrainNumber", "600101", new String[]{"messageCode", "userNum","trainNumber", "startStationCode","endStationCode" ,"beginTime"}));
		//火车票下单
		apis.put("trainOrder", new Api("/trainNumberAction.htm?method=doTrainOrder","600103", new String[]{"messageCode", "userNum","trainNumber","startStationCode","endStationCode" ,"beginTime","seatType","count","telNumbers","identityInformation"}));
		//提交异步通知火车下单
		apis.put("submmitTrainOrder", new Api("/trainNumberAction.htm?method=doTrainPayOrder","600105", new String[]{"messageCode","userNum","orderNum","payPassword"}));
        //旺仔旺财
	    apis.put("getWegInstArea", new Api("/wegDownloadInstAction.htm?method=getWegInstArea", new String[]{"item"}));
	    // Each of these entries has a messageCode, so SNID is appended after the listed names.
	    // Unless the caller passes a value for it, SNID is sent empty.
	    apis.put("getWegDownloadInstInfo", new Api("/wegDownloadInstAction.htm?method=getWegDownloadInstInfo","620200", new String[]{"messageCode", "userNum","areaName","itemId"}));
	    apis.put("getWegInstInfo", new Api("/wegDownloadInstAction.htm?method=getWegInstInfo","620202", new String[]{"messageCode", "userNum","areaName","itemId","wiliCode","typeCode","typeNum","tel","channelId","channelKind","wltiId","isHaveBillDate","billDate","isHavePayAmount","payAmount", "isPrePay"}));
	    apis.put("doWegInstOrder", new Api("/wegDownloadInstAction.htm?method=doWegInstOrder","620204", new String[]{"messageCode", "userNum","itemTypeCode","extTypeCode","wiliCode","wltiId","typeCode","typeNum","payAmout","realPayAmount","leePayAmount","balanceMoney","billDate","tel","isPrePay","twqtcId","contractNo","bak"}));
	    apis.put("doWegInstPayOrder", new Api("/wegDownloadInstAction.htm?method=doWegInstPayOrder","620206", new String[]{"messageCode", "userNum","orderNum","payPassword"}));
	    //查询交易流水列表
	    apis.put("queryOrders", new Api("/transTelephonAction.htm?method=doQueryOrder","300100", new String[]{"messageCode", "userNum","orderPage","pageCount"}));
	    //查询订单详情
	    apis.put("getOrderDetail", new Api("/transTelephonAction.htm?method=queryOrderDet","300200", new String[]{"messageCode", "userNum","orderNum","transType"}));
	    //获取Logo图片地址
	    apis.put("getLogoImage", new Api("/userBase.htm?method=getLogoImage", new String[0]));
	    //意见反馈
	    apis.put("feedback", new Api("/userBase.htm?method=doFeedback","520520", new String[]{"messageCode","userNum","feedback"}));
	    //获取交易限额
	    apis.put("getLimited", new Api("/doVerifPayByCard.htm?method=verifRecharge","200505", new String[]{"messageCode","userNum","rechargeSum","busCode"}));
	    //征信认证
	    apis.put("creditUser", new Api("/userAuthenticationAction.htm?method=doAuthenticationData","100900",new String[]{"messageCode","userNum","userName","IdCardPic_A","IdCardPic_B"}));
	   /**
	    * 版本更新
	    * */
	    apis.put("update",new Api("/editionAction.htm?method=doUpdate", new String[]{"model","parentId"}));
        /**
         * 彩票下单
         */
	    apis.put("lotteryOrder",new Api("/ebppAction.htm?method=billPay","600105", new String[]{"messageCode","userNum","orderNum","payPassword"}));
	}
	
	
	/**
	 * One operation: the path appended to baseUrl, an optional code sent as the first name's
	 * value, and the names in the order they are sent.
	 */
	static class Api {
		//messageCode为请求的业务标识，params为参数名列表
		// 带messageCode的请求都会追加SNID参数，参与Md5签名
		String action;
		String messageCode;
		List<String> params;

		/**
		 * Only action is set; messageCode and params stay null.
		 */
		public Api(String action) {
			this.action = action;
		}

		// 有 messageCode 参数的属于下订单。MessageCode非空
		public Api(String action, String messageCode, String... params) {
			this.action = action;
			this.params = new ArrayList<String>(params.length);
			this.messageCode = messageCode;
			for (String p : params) {
				this.params.add(p);
			}
			// The check stops an entry that already lists SNID, such as regist, from getting it
			// twice. Otherwise SNID goes last.
			if (!this.params.contains("SNID")) {
				this.params.add("SNID");
			}
		}
        //无messageCode非下单
		public Api(String action, String... params) {
			this.action = action;
			this.params = new ArrayList<String>(params.length);
			for (String p : params) {
				this.params.add(p);
			}
		}
	}
}
