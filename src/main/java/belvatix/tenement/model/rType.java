/*
 * Pairs an int id, zero until set, with a job detail name.
 */
package belvatix.tenement.model;

/**
 * Repair subtype.
 */
public class rType {

	private int id;
	private String JobDetailName;

	public void setId(int id) {
		this.id = id;
	}

	public void setJobDetailName(String jobDetailName) {
		JobDetailName = jobDetailName;
	}
}
