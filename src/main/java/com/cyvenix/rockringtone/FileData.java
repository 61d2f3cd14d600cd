package com.cyvenix.rockringtone;

/** A ringtone of the list: its file name, and whether it is on the SD card. */
public class FileData {
	private String fileName;
	/**
	 * True when the tone's file is in the ringtone folder; the row then offers play, not download.
	 */
	private boolean downloaded;

	public FileData(String fileName, boolean downloaded) {
		this.fileName = fileName;
		this.downloaded = downloaded;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
