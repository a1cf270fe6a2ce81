/*
 * Serializable holder for one staff member with two distinct ids (staffId and id, the latter taken
 * from the first element of a number field per its comment), name, phone and job id. All are
 * Strings with plain accessors and no checks.
 */
package belvatix.tenement.model;

import java.io.Serializable;

public class mStaff implements Serializable{

	private String staffId;//=i.Id
	private String id;//=i.number[0]
	private String StaffName;//=i.StaffName
	private String phone;//=i.Phone
	private String JobID;//=i.JobID

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setStaffName(String staffName) {
		StaffName = staffName;
	}

	public String getStaffName() {
		return StaffName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setJobID(String jobID) {
		JobID = jobID;
	}

	public String getJobID() {
		return JobID;
	}
	

}
