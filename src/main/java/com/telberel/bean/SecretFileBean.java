package com.telberel.bean;

public class SecretFileBean {
	public static final String IMAGE = "1";
	public static final String VIDEO = "2";
	private Integer id;
	private String originalPath;
	private String secretPath;
	private String fileName;
	private String fileType;
	private String lastUpdate;
	
	public SecretFileBean(){}
	
	public SecretFileBean(String originalPath,String secretPath,String fileName,String type,String lastUpdate){
		this.originalPath = originalPath;
		this.secretPath = secretPath;
		this.fileName = fileName;
		this.fileType = type;
		this.lastUpdate = lastUpdate;
	}
	
	/**
	 * use to query
	 * @param id
	 * @param originalPath
	 * @param secretPath
	 * @param fileName
	 * @param type
	 * @param lastUpdate
	 */
	public SecretFileBean(Integer id, String originalPath, String secretPath,
			String fileName, String type, String lastUpdate) {
		this.id = id;
		this.originalPath = originalPath;
		this.secretPath = secretPath;
		this.fileName = fileName;
		this.fileType = type;
		this.lastUpdate = lastUpdate;
	}
	
	
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @param originalPath the originalPath to set
	 */
	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
	/**
	 * @return the originalPath
	 */
	public String getOriginalPath() {
		return originalPath;
	}
	/**
	 * @param secretPath the secretPath to set
	 */
	public void setSecretPath(String secretPath) {
		this.secretPath = secretPath;
	}
	/**
	 * @return the secretPath
	 */
	public String getSecretPath() {
		return secretPath;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param lastUpdate the lastUpdate to set
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	/**
	 * @return the lastUpdate
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}
}
