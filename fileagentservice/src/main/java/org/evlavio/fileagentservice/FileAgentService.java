/*
 * Exposes data-space records (FASBean) and user-space conventions (UserSpaceConv) as service
 * operations that the client classes call by these method names. Each operation follows the same
 * steps: it logs a timestamped request line, logs the request bean, delegates to the FASManager
 * singleton from getInstance, and logs a completion line. This class holds no state of its own, so
 * all storage and lookup happen in FASManager and calls may arrive in any order. Exceptions from
 * the manager reach the caller unchanged, and the completion line is printed only when the manager
 * call returns normally.
 */
package org.evlavio.fileagentservice;

import org.evlavio.fileagentservice.db.FASBean;
import org.evlavio.fileagentservice.db.FASManager;
import org.evlavio.fileagentservice.db.UserSpaceConv;
import org.evlavio.fileagentservice.db.Util;

public class FileAgentService {

	/**
	 * The bean is logged through toString before it is stored, so a null bean fails with
	 * NullPointerException before FASManager is reached.
	 */
	public void registerDataSpaceInfo(FASBean bean) throws Exception{
		System.out.println("[RegisterDataSpace] " + Util.generateTimestamp() + " service request.");
		System.out.println("[QueryDataSpaceInfo] Request: " + bean.toString());
		FASManager.getInstance().registerDataSpace(bean);
		System.out.println("[RegisterDataSpace] " + Util.generateTimestamp() + " processed successfully.");
	}
	
	/**
	 * Returns the array exactly as FASManager.getHostInfo gives it. The example clients send a
	 * bean with only some fields set, and they read each child element of the reply as one
	 * FASBean.
	 */
	public FASBean[] queryDataSpaceInfo(FASBean bean) throws Exception{
		System.out.println("[QueryDataSpaceInfo]" + Util.generateTimestamp() + " service request.");
		if(bean.toString() == null){
			System.out.println("[QueryDataSpaceInfo] null");
		}
		System.out.println("[QueryDataSpaceInfo] Request: " + bean.toString());
		FASBean[] retValObj = FASManager.getInstance().getHostInfo(bean);
		System.out.println("[QueryDataSpaceInfo]" + Util.generateTimestamp() + " processed successfully.");
		return retValObj;
	}
	
	/**
	 * Runs the same getHostInfo lookup as queryDataSpaceInfo but prints the array instead of
	 * returning it. Array toString shows the type and identity hash, not the elements, and a null
	 * result throws NullPointerException here.
	 */
	public void createDataSpace(FASBean bean) throws Exception{
		System.out.println("[QueryDataSpaceInfo]" + Util.generateTimestamp() + " service request.");
		if(bean.toString() == null){
			System.out.println("[QueryDataSpaceInfo] null");
		}
		System.out.println("[QueryDataSpaceInfo] Request: " + bean.toString());
		FASBean[] retValObj = FASManager.getInstance().getHostInfo(bean);
		System.out.println("[QueryDataSpaceInfo]" + Util.generateTimestamp() + " processed successfully.");
		System.out.println("[QueryDataSpaceInfo] Response: " + retValObj.toString());
	}
	
	/**
	 * The bean goes to deleteHostInfo as given; FASClient sends one with only username set.
	 */
	public void removeDataSpaceInfo(FASBean bean) throws Exception{
		System.out.println("[RemoveDataSpaceInfo]" + Util.generateTimestamp() + " service request.");
		System.out.println("[RemoveDataSpaceInfo] Request: " + bean.toString());
		FASManager.getInstance().deleteHostInfo(bean);
		System.out.println("[RemoveDataSpaceInfo]" + Util.generateTimestamp() + " processed successfully.");		
	}

	/**
	 * ConventionExample sends host, port and attr without defaultLoc, and parses each child of the
	 * reply back into a UserSpaceConv.
	 */
	public UserSpaceConv[] queryUserSpaceConvention(UserSpaceConv bean) throws Exception{
		System.out.println("[getUserSpaceConvention]" + Util.generateTimestamp() + " service request.");
		System.out.println("[getUserSpaceConvention] Request: " + bean.toString());
		UserSpaceConv[] retValObj = FASManager.getInstance().getUserSpaceConvention(bean);
		System.out.println("[getUserSpaceConvention]" + Util.generateTimestamp() + " processed successfully.");
		return retValObj;
	}
	
	public void registerUserSpaceConvention(UserSpaceConv bean) throws Exception{
		System.out.println("[registerUserSpaceConvention]" + Util.generateTimestamp() + " service request.");
		System.out.println("[registerUserSpaceConvention] Request: " + bean.toString());
		// Nothing is returned, so a caller learns of failure only through the thrown exception.
		FASManager.getInstance().addUserSpaceConvention(bean);
		System.out.println("[registerUserSpaceConvention]" + Util.generateTimestamp() + " processed successfully.");
	}
	
	public void removeUserSpaceConvention(UserSpaceConv bean) throws Exception{
		System.out.println("[removeUserSpaceConvention]" + Util.generateTimestamp() + " service request.");
		System.out.println("[removeUserSpaceConvention] Request: " + bean.toString());
		FASManager.getInstance().deleteUserSpaceConvention(bean);
		System.out.println("[removeUserSpaceConvention]" + Util.generateTimestamp() + " processed successfully.");
	}


}
