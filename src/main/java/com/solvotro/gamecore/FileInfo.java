package com.solvotro.gamecore;

import java.io.FileDescriptor;

/**
 * Where a raw resource lies in the package file, for the native game to read it.
 */
public class FileInfo {
    public FileDescriptor fd;
    public long startPos;
    public long length;
}
