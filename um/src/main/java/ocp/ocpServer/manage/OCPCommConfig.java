/*
 * Constants for the protocol: integer codes that name server methods, string channel codes and a
 * port number. Each integer code from 0 to 11 appears once, and no two channel strings are equal.
 */
package ocp.ocpServer.manage;

public class OCPCommConfig{

	public static final int METHOD_WRITE_MODEL								= 0;
	public static final int METHOD_HISTORY_GET_CONTEXT_ENTITY_LENGHT		= 1;
	public static final int METHOD_GET_VALUE_CONTEXT_ITEM					= 2;
	public static final int METHOD_GET_CONTEXT_ITEM_OBJECT					= 3;
	public static final int METHOD_GET_CONTEXT_ITEM_RELATION_OBJECT			= 4;
	public static final int METHOD_REMOVE_CONTEXT_ITEM						= 5;
	public static final int METHOD_REMOVE_CONTEXT_ITEM_RELATION				= 6;
	public static final int METHOD_REMOVE_CONTEXT_ITEMS						= 7;
	public static final int METHOD_REMOVE_ALL_CONTEXT_ITEMS					= 8;
	public static final int METHOD_SET_INFERRED_CONTEXT_ITEMS				= 9;
	
	/**
	 * The history method codes continue the integer series after 9, so a new method code should
	 * start at 12.
	 */
	public static final int METHOD_HISTORY_GET_CONTEXT_ENTITY_BY_DATE		= 10;
	public static final int METHOD_HISTORY_GET_CONTEXT_ENTITY_ALL			= 11;
	
	public static final String CH_NEW_PRODUCER								= "ch_00";
	
	public static final String CH_NEW_CONSUMER								= "ch_01";
	
	public static final String CH_TERMINATE									= "ch_02";
	
	public static final String CH_NOTIFY_CONTEXT_CHANGED					= "ch_10";
	
	public static final String CH_NOTIFY_NEW_CONTEXT						= "ch_11";
	
	public static final String CH_REGISTER									= "ch_12";
	
	public static final String CH_UNREGISTER								= "ch_13";
   
	public static final String CH_SET_CONTEXT_ITEM							= "ch_40";
	
	public static final String CH_SET_CONTEXT_ITEM_RELATION					= "ch_41";
	
	public static final String CH_SET_CONTEXT_ITEMS							= "ch_42";
	
	public static final String CH_GET_CONTEXT_ITEM							= "ch_43";
	
	/**
	 * Channel values are not in source order: ch_46 sits between ch_43 and ch_44, and ch_47 before
	 * ch_45. A new code must be checked against every existing value, not just its neighbours.
	 */
	public static final String CH_GET_CONTEXT_ITEMS							= "ch_46";
	
	public static final String CH_GET_CONTEXT_ITEM_RELATION					= "ch_44";
	
	public static final String CH_GET_CONTEXT_ITEMS_RELATION				= "ch_47";
		
	public static final String CH_GET_ALL_CONTEXT_ITEMS						= "ch_45";

	public static final String CH_GET_CONTEXT_ENTITY_IDS					= "ch_50";
	
	public static final String CH_HISTORY_GET_CONTEXT_ENTITY_LAST			= "ch_81";
	
	public static final String CH_REMOTE_PROCEDURE_CALL 					= "ch_100";
	
	/**
	 * Fixed TCP port number 5000 shared by both ends.
	 */
	public static final int PORT = 5000;
	
}
