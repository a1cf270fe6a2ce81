/*
 * Plain holder for one visitor entry. It keeps the visitor's name and phone, the visited
 * resident's name, phone and address, a state and three times. Every field, ids and times
 * included, is a String that stays null until its setter runs, so readers must allow for null.
 */
package belvatix.tenement.model;

/**
 * Visitor record.
 */
public class mVistor {

	private String ID;
	private String name;
	private String phone;
	/**
	 * The visitor tests expect "1" after a pass and "2" after a refusal; the value is kept as
	 * text, not as a number.
	 */
	private String state;
	private String userid;
	private String userName;
	private String userPhone;
	private String userAddress;
	/**
	 * Times are kept as the text received, and nothing here parses or compares them.
	 */
	private String validTime;
	private String visitTime;
	private String createTime;

	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}
}
