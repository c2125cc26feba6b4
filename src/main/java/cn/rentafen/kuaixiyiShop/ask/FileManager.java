/*
 * Builds the save-file directory from CommonUtil's root path. Only the SD-card branch ends with a
 * slash.
 */
package cn.rentafen.kuaixiyiShop.ask;

public class FileManager {
	
	public static String getSaveFilePath() {
		return CommonUtil.hasSDCard()?CommonUtil.getRootFilePath() + "com.exampleuser/files/":CommonUtil.getRootFilePath() + "com.exampleuser/files";
	}
	
}
