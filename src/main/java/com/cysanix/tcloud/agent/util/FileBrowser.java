/*
 * Walks a directory tree depth-first using an explicit stack and returns one File per next() call.
 * start must be called first: it resets the stack to hold only the root, and hasNext stays false
 * until then. Each next() first pushes the children of the entry it returned last, if that entry
 * is a directory, and then pops one entry, so a directory's contents follow it directly. Hidden
 * entries are skipped unless includeHiddenFile is set.
 */
package com.cysanix.tcloud.agent.util;

import java.io.File;
import java.util.Stack;

public class FileBrowser {
	private File rootDirectory;
	private File currentFile;
	private boolean includeHiddenFile;
	private Stack<File> fileStack = new Stack<File>();

	public FileBrowser(String rootDirectoryPath) {
		this(rootDirectoryPath, false);
	}

	public FileBrowser(String rootDirectoryPath, boolean includeHiddenFile) {
		rootDirectory = new File(rootDirectoryPath);
		currentFile = rootDirectory;
		this.includeHiddenFile = includeHiddenFile;
	}

	public void start() {
		fileStack.clear();
		fileStack.push(rootDirectory);
		currentFile = rootDirectory;
	}

	public boolean hasNext() {
		return !fileStack.isEmpty();
	}

	/**
	 * Example: root holds directory a, containing file x, and file b, listed as a then b. After
	 * start, next expands root and returns b, then returns a, then expands a and returns x, then
	 * returns root, which sat at the bottom of the stack, and hasNext becomes false.
	 */
	public File next() {
		if (currentFile != null && currentFile.isFile() == false) {
			File[] childFiles = currentFile.listFiles();
			// listFiles returns null for an unreadable directory or an I/O error, and in that case
			// nothing is pushed.
			if (childFiles != null) {
				for (File childFile : childFiles) {
					if (childFile.isHidden() == false || includeHiddenFile == true) {
						fileStack.push(childFile);
					}
				}
			}
		}
		if (!fileStack.isEmpty()) {
			currentFile = fileStack.pop();	
		} else {
			currentFile = null;
		}
		
		return currentFile;
	}

	/**
	 * Returns the entry returned by the last next() call, or the root before any call.
	 */
	public File getFile() {
		return currentFile;
	}
}
