/*
 * Copies one file from a source path to a destination path with FileCopier when run, on whatever
 * thread runs it; GameActivity.n59 posts it to its handler.
 */
package uk.co.cyvemex;

import java.io.File;

import uk.co.cyvemex.storage.FileCopier;

final class FileMover implements Runnable {
	private String src_fname;
	private String dst_fname;

	FileMover(String src_fname, String dst_fname){
		this.src_fname = src_fname;
		this.dst_fname = dst_fname;
	}

	@Override
	public final void run(){
		File src = new File(src_fname);
		File dst = new File(dst_fname);
		FileCopier copier = new FileCopier(src, dst);
		copier.copy();
	}
}
