/*
 * Command-line client for the data-space operations, aimed at a named host instead of localhost.
 * main builds FASBeans for two users, registers user1's bean, queries by username and host, and
 * prints each match. main routes these calls through FASClient, whose helpers read
 * FASClient.fas_Loc, so this class's fas_Loc applies only to its own helper methods. Those helpers
 * mirror FASClient's register, remove and query calls. convertToFASBean rebuilds a FASBean from
 * one reply element, setting only the fields that are present and gathering every logicalUserSpace
 * child into an array.
 */
package org.evlavio.fileagentservice.client;

import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.evlavio.fileagentservice.db.FASBean;

public class DataSpaceExample {

	/**
	 * Read only by this class's own helpers; the calls in main go through FASClient and its
	 * endpoint.
	 */
	public static String fas_Loc = "http://gridhost.example:8080/axis2/services/FileAgentService";
	
	public static void main(String[] args) throws AxisFault {
		// user1 gets two logical user spaces and user2 gets one, so the array length varies per
		// bean.
		String[] lus = new String[2];
		lus[0] = "/home/shareduser/CommunitySpace/user1";
		lus[1] = "/home/user1";
		String[] lus2 = new String[1];
		lus2[0] = "/home/shareduser/CommunitySpace/user2";
		
		FASBean fb = new FASBean();
		fb.setUsername("user1");
		fb.setHost("gridhost.example");
		fb.setPort("2811");
		fb.setCommCertDN("/C=US/O=Example Organization/CN=Shared Account");
		fb.setProtocol("gridftp");
		fb.setLogicalUserSpace(lus);
		
		FASBean fbb = new FASBean();
		fbb.setUsername("user2");
		fbb.setHost("gridhost.example");
		fbb.setPort("2811");
		fbb.setCommCertDN("/C=US/O=Example Organization/CN=Shared Account");
		fbb.setProtocol("gridftp");
		fbb.setLogicalUserSpace(lus2);
		
		// This helper belongs to FASClient, so the request goes to FASClient.fas_Loc, not to the
		// host above.
		FASClient.registerNewDataSpaceInfo(fb);
		
		
		FASBean fb1 = new FASBean();
		fb1.setUsername("user1");
		fb1.setHost("gridhost.example");
		// fb1 sets only username and host, so the query carries no port, DN, protocol or spaces.
		LinkedList ll = FASClient.queryUserSpaceInfo(fb1);
		// null signals an exception during the query, while an empty list means the reply had no
		// children.
		if(ll == null) System.exit(1);
		for(int i=0; i<ll.size(); i++){
			System.out.println("QUERY RESULTS");
			System.out.println(((FASBean)ll.get(i)).toString());
		}
		
		FASBean fb2 = new FASBean();
		fb2.setUsername("user1");
		
		
	}
	

	@SuppressWarnings("unchecked")
	public static void registerNewDataSpaceInfo(FASBean cc){
		try {
			RPCServiceClient serviceClient = new RPCServiceClient();
			
			// Set end point reference
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(fas_Loc);
			options.setTo(targetEPR);
			
			// Prepare our request.
			QName pQname = new QName("http://fileagentservice.evlavio.org", "registerDataSpaceInfo");
			// The bean is the only positional argument; invokeRobust expects no return value and
			// surfaces server faults as exceptions, which the catch only prints.
			Object[] pArg = {cc};
			
			// Initiate a robust call
			serviceClient.invokeRobust(pQname, pArg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void removeDataSpaceInfo(FASBean cc){
		
		try {
			
			// Printing cc first means a null argument throws NullPointerException here, and the
			// catch prints it like any other failure.
			System.out.println(cc.toString());
			
			RPCServiceClient serviceClient = new RPCServiceClient();
			
			// Set end point reference
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(fas_Loc);
			options.setTo(targetEPR);
			
			// Prepare our request.
			QName pQname = new QName("http://fileagentservice.evlavio.org", "removeDataSpaceInfo");
			Object[] pArg = {cc};
						
			// Initiate a robust call
			serviceClient.invokeRobust(pQname, pArg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		 	 
	 }
	
	@SuppressWarnings("unchecked")
	public static LinkedList queryUserSpaceInfo(FASBean cc){
		
		
		try{
			RPCServiceClient serviceClient = new RPCServiceClient();
		
			// Set end point reference
			Options options = serviceClient.getOptions();
			EndpointReference targetEPR = new EndpointReference(fas_Loc);
			options.setTo(targetEPR);
		
		
			// Prepare our request.
			QName pQname = new QName("http://fileagentservice.evlavio.org", "queryDataSpaceInfo");
			Object[] pArg = {cc};
			
			// invokeBlocking waits for the reply; each child of the returned wrapper is one
			// FASBean.
			OMElement res = serviceClient.invokeBlocking(pQname, pArg);
		
			Iterator omElementIter = res.getChildren();
		
			LinkedList llist = new LinkedList();
			
			System.out.println(res.toString());
			while (omElementIter.hasNext()) {
				// The list holds FASBean objects in reply order, and main casts each one back when
				// printing.
				llist.add( convertToFASBean((OMElement)omElementIter.next())); 	
			}
			
			return llist;
			
			
		
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
				
	}
	
	/**
	 * Each field is set only when its child element exists, so a missing field keeps whatever
	 * FASBean's constructor gives it, unlike FASClient's version, which sets missing fields to "".
	 */
	public static FASBean convertToFASBean(OMElement om){
		String username, host, port, commCertDN, protocol, timestamp;
		username = host = port = commCertDN = protocol = timestamp = "";
		
		QName usernameQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "username");
		QName hostQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "host");
		QName portQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "port");
		QName commCertDNQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "commCertDN");
		QName protocolQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "protocol");
		QName timestampQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "timestamp");
		QName logicalUserSpaceQ = new QName("http://db.fileagentservice.evlavio.org/xsd", "logicalUserSpace");
		
		Iterator usernameIter = om.getChildrenWithName(usernameQ);
		Iterator hostIter = om.getChildrenWithName(hostQ);
		Iterator portIter = om.getChildrenWithName(portQ);
		Iterator commCertDNIter = om.getChildrenWithName(commCertDNQ);
		Iterator protocolIter = om.getChildrenWithName(protocolQ);
		Iterator timestampIter = om.getChildrenWithName(timestampQ);
		Iterator logicalUserSpaceIter = om.getChildrenWithName(logicalUserSpaceQ);
		
		FASBean cce = new FASBean();
		if(usernameIter.hasNext()) cce.setUsername(((OMElement)usernameIter.next()).getText());
		if(hostIter.hasNext()) cce.setHost(((OMElement)hostIter.next()).getText());
		if(portIter.hasNext()) cce.setPort(((OMElement)portIter.next()).getText());
		if(commCertDNIter.hasNext()) cce.setCommCertDN(((OMElement)commCertDNIter.next()).getText());
		if(protocolIter.hasNext()) cce.setProtocol(((OMElement)protocolIter.next()).getText());
		if(timestampIter.hasNext()) cce.setTimestamp(((OMElement)timestampIter.next()).getText());
		// Matching children are counted first so the array can be sized exactly: two
		// logicalUserSpace children give num = 2 and a two-element array.
		int num=0;
		while(logicalUserSpaceIter.hasNext()){
			logicalUserSpaceIter.next();
			num++;
		}
		if(num>0){
			// counting consumed the iterator, so fetch a fresh one for reading
			logicalUserSpaceIter = om.getChildrenWithName(logicalUserSpaceQ);
			String[] lus = new String[num];
			// The fresh iterator walks the same children in the same order, so exactly num reads
			// succeed.
			for(int i=0; i<num; i++){
				lus[i] = ((OMElement)logicalUserSpaceIter.next()).getText();
			}
			// With no such children this setter is skipped, and logicalUserSpace keeps its
			// default.
			cce.setLogicalUserSpace(lus);
		}

		return cce; 
		
		
	}

}
