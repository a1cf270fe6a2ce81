/*
 * Serializable value object for one repair request: id, customer name and phone, address, time,
 * repair matter, status, type flag, assigned staff, image, and the names and times for the
 * recording, warning, finishing and checking stages. Every field is a String, set and read through
 * plain setters and getters with no validation or conversion, so the class enforces no format for
 * times or states and any field may be null. The trailing field comments name the source field
 * each value is copied from, and toString builds a bracketed text dump of the object.
 */
package belvatix.tenement.model;

import java.io.Serializable;

public class mRepair implements Serializable {

	private String id;// =i.repair_id
	private String userName;// =i.customer_name
	private String address;// = i.house_name
	private String time;// =i.j
	private String matter;// =i.xiuci
	private String state;// =i.status
	private String type;// =i.flag
	private String staff;// =i.staff_name
	private String image;
	/**
	 * The four stage pairs (record, warn, finish, check) each keep a person name and a time,
	 * stored as unparsed text.
	 */
	private String recordTime;//record_time 记录报修时间
	private String recordName;//record_person 记录报修人
	private String warnTime;//warn_time  报修报警时间
	private String warnName;// warn_person 报修报警人
	private String finishName;//finish_person
	/**
	 * This field is capitalised, unlike its neighbours, which is why its setter assigns it without
	 * a this prefix.
	 */
	private String FinishTime;//finish_time  报修完成时间 
	private String checkTime;//check_time
	private String checkName;//check_person
	
	/**
	 * Customer phone has accessors like the other fields, but toString leaves it out of its
	 * output.
	 */
	private String userPhone;//客户电话

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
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

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setMatter(String matter) {
		this.matter = matter;
	}

	public String getMatter() {
		return matter;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setStaff(String staff) {
		this.staff = staff;
	}

	public String getStaff() {
		return staff;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnName(String warnName) {
		this.warnName = warnName;
	}

	public String getWarnName() {
		return warnName;
	}

	public void setFinishName(String finishName) {
		this.finishName = finishName;
	}

	public String getFinishName() {
		return finishName;
	}

	/**
	 * The parameter differs from the field only in letter case, so the bare name on the left
	 * refers to the field.
	 */
	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}

	public String getFinishTime() {
		return FinishTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public String getCheckName() {
		return checkName;
	}



	@Override
	public String toString() {
		// Concatenation prints null for any unset field, e.g. a fresh object gives id=null for
		// each entry.
		return "mRepair [id=" + id + ", userName=" + userName + ", address="
				+ address + ", time=" + time + ", matter=" + matter
				+ ", state=" + state + ", type=" + type + ", staff=" + staff
				+ ", image=" + image + ", recordTime=" + recordTime
				+ ", recordName=" + recordName + ", warnTime=" + warnTime
				+ ", warnName=" + warnName + ", finishName=" + finishName
				+ ", FinishTime=" + FinishTime + ", checkTime=" + checkTime
				+ ", checkName=" + checkName + "]";
	}

}
