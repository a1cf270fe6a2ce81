/*
 * Maps each server endpoint to the path that is appended to the base URL. Every constant overrides
 * the abstract getAPI with a fixed literal, so adding an endpoint means adding a constant with its
 * own body.
 */
package belvatix.tenement.lib;

public enum Server_API {

    UU_TENEMENT_API_LOGIN{
		  public String getAPI(){
			  return "/login";
		  }
	  },
	UU_TENEMENT_API_REPAIRS{
	  	public String getAPI(){
	  		return "/repairs";
	  	}
	},
	
	/**
	 * The trailing slash expects the caller to append an id, which HttpConnection does through
	 * lgcode.
	 */
	UU_TENEMENT_API_REPAIRS_DETAIL{
	  	public String getAPI(){
	  		return "/repairs/";
	  	}
	},
	
	UU_TENEMENT_API_REPAIRS_PAIDAN{
	  	public String getAPI(){
	  		return "/repair/paidan";
	  	}
	},
	UU_TENEMENT_API_REPAIRS_STAFF{
	  	public String getAPI(){
	  		return "/staff/bx";
	  	}
	},
	
	UU_TENEMENT_API_REPAIRS_GETTOTAL{
	  	public String getAPI(){
	  		return "/repair/gettotal";
	  	}
	},
	
	UU_TENEMENT_API_REPAIRS_PERTYPE{
	  	public String getAPI(){
	  		return "/repair/pertype";
	  	}
	},
	
	UU_TENEMENT_API_REPAIRS_PUBTYPE{
	  	public String getAPI(){
	  		return "/repair/pubtype";
	  	}
	},
	
	UU_TENEMENT_API_ADVICES{
	  	public String getAPI(){
	  		return "/advices";
	  	}
	},
	
	UU_TENEMENT_API_ADVICES_DETAILS{
	  	public String getAPI(){
	  		return "/advices/";
	  	}
	},
	
	UU_TENEMENT_API_ADVICES_PAIDAN{
	  	public String getAPI(){
	  		return "/advice/paidan";
	  	}
	},
	UU_TENEMENT_API_ADVICES_STAFF{
	  	public String getAPI(){
	  		return "/staff/ts";
	  	}
	},
	
	UU_TENEMENT_API_ADVICES_GETTOTAL{
	  	public String getAPI(){
	  		return "/advice/gettotal";
	  	}
	},
	
	UU_TENEMENT_API_VISITOR{
	  	public String getAPI(){
	  		return "/visitor/app";
	  	}
	},
	
	/**
	 * VisitorListActivity passes this constant together with a visitor id to NetRestClient.put,
	 * which is expected to build the per-visitor path from them.
	 */
	UU_TENEMENT_API_VISITOR_CONTROL{
	  	public String getAPI(){
	  		return "/visitors/";
	  	}
	}
	
	
	/**
	 * This semicolon ends the constant list so that the shared abstract method can follow.
	 */
	;
	
	/**
	 * Being abstract forces every constant to supply its own path, so none can be left without
	 * one.
	 */
	public abstract String getAPI();
	
}
