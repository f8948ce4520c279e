package com.bk.android.time.widget.media;

import java.io.File;

/**
 * One source CachingMediaPlayer plays: a local file path or a URL, where to start, and, once
 * probed, its size and bitrate (kbps), from which times and byte positions are converted. A
 * downloaded cache file holds the source from its start point on; a local source is its own cache
 * file and starts at 0.
 */
public class PlaybackItem {
	private final String source;
	private int offsetSeconds;
	private long startMs;
	private File cacheFile;
	private long sizeBytes;
	private int bitrate;

	public PlaybackItem(String source, int offsetSeconds) {
		this.source = source;
		this.offsetSeconds = offsetSeconds;
	}

	public String getSource() {
		return source;
	}

	/** True for a local file path (no URL scheme). */
	public boolean isSourceValid() {
		return source != null && !source.contains("://");
	}

	/** Not set by anything: the item plays once. */
	public boolean isCompleted() {
		return false;
	}

	public int getOffsetSeconds() {
		return offsetSeconds;
	}

	public void setOffsetSeconds(int offsetSeconds) {
		this.offsetSeconds = offsetSeconds;
	}

	public long getSizeBytes() {
		return sizeBytes;
	}

	void setSizeBytes(long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getDurationSeconds() {
		return bitrate > 0 ? (int) (sizeBytes * 8 / (bitrate * 1000L)) : 0;
	}

	/** Bytes played in the given milliseconds. */
	public long getBytesForSeconds(long ms) {
		return ms * bitrate / 8;
	}

	/** Where the cache file starts, given in milliseconds. */
	public void setBufferedBytes(long ms) {
		startMs = ms;
	}

	/** The cache file's start, in bytes of the source. */
	public long getBufferedBytes() {
		return getBytesForSeconds(getBufferedSeconds());
	}

	/** The cache file's start, in milliseconds. */
	public long getBufferedSeconds() {
		return isSourceValid() ? 0 : startMs;
	}

	public boolean hasCacheFile() {
		return cacheFile != null;
	}

	public File getCacheFile() {
		return cacheFile;
	}

	public void setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
	}

	/** Milliseconds held in the cache file. */
	public long getFileSeconds() {
		return bitrate > 0 && cacheFile != null ? cacheFile.length() * 8 / bitrate : 0;
	}

	public long getTotalBufferedBytes() {
		return getBufferedBytes() + (cacheFile != null ? cacheFile.length() : 0);
	}

	/** Seconds of the source up to the cache file's end. */
	public long getTotalBufferedSeconds() {
		return (getBufferedSeconds() + getFileSeconds()) / 1000;
	}

	/** An absolute position in milliseconds as a position inside the cache file. */
	public int getRelativeSeconds(int ms) {
		return (int) (ms - getBufferedSeconds());
	}
}
