/*
 * File helpers: taking a name from a URL path, creating directories, deleting and renaming files,
 * and trimming a directory to its newest files by extension. Each helper works directly on
 * java.io.File. Failures are reported as a boolean result or ignored, rather than thrown.
 */
package com.my.androidlib.utility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class IOUtil
{
	private IOUtil()
	{
	}
	
	public static String getFileNameFromUrl(String url)
	{
		String fileName = null;
		// Returns null when the URL is null or has no '/'. Otherwise it returns the trimmed text
		// after the last slash, so "a/b.txt " gives "b.txt".
		if ( url != null )
		{
			int splitPos = url.lastIndexOf("/");
			if ( splitPos >= 0 )
			{
				fileName = url.substring( splitPos + 1 ).trim();
			}
		}
		return fileName;
	}
	
	public static boolean createDirs(String path)
	{
		boolean isSuccess = true;
		if ( path == null )
		{
			isSuccess = false;
		}
		else
		{
			File dir = new File( path );
			// A path that already exists counts as success without calling mkdirs.
			if ( !dir.exists() )
			{
				isSuccess = dir.mkdirs();
			}
		}
		return isSuccess;
	}
	
	public static boolean deleteFile(String fileName)
	{
		boolean isSuccess = true;
		// A null or whitespace-only name fails. A name whose file does not exist counts as
		// success.
		if ( StrUtil.IsNull( fileName, StrUtil.STR_FLAG_INCLUDE_TRIM_EMPTY ) )
		{
			isSuccess = false;
		}
		else
		{
			File file = new File( fileName );
			if ( file.exists() )
			{
				isSuccess = file.delete();
			}
		}
		return isSuccess;
	}
	
	public static boolean renameTo(String srcFileName, String destFileName)
	{
		File file = new File( srcFileName );
		return file.renameTo( new File( destFileName ) );
	}
	
	/**
	 * 删除旧的文件
	 * @param tailNames 要删除的文件的扩展名
	 * @param maxCount 保留的文件个数,多于这个数量后就删除最旧的
	 * @param deletedCount 每次可以删除的最多个数
	 */
	public static void deleteOldFiles(File Dir, final String[] tailNames, int maxCount, int deletedCount)
	{
		File[] files = Dir.listFiles(
				new FilenameFilter()
				{
					@Override
					public boolean accept(File dir, String filename)
					{
						boolean ret = false;
						// Only the file name is lowercased, not the suffixes. So tailNames must be
						// given in lowercase to match.
						String fn = filename.toLowerCase();
						for(int i = 0; i < tailNames.length; i++)
						{
							if ( fn.endsWith( tailNames[i] ) )
							{
								ret = true;
								break;
							}
						}
						return ret;
					}
				}
			);
		// listFiles returns null when Dir is not a readable directory, and then nothing is
		// deleted.
		if ( files != null && files.length > maxCount )
		{
			// Sorts oldest first, so the first deleteCount entries are the files to remove.
			// ModifyTimeComparator is an inner class, so it needs an IOUtil instance, which only
			// code inside this class can create.
			Arrays.sort( files, new IOUtil().new ModifyTimeComparator() );
			int deleteCount = files.length - maxCount;
			// Caps deletions per call. With 10 matching files, maxCount 6 and deletedCount 3, the
			// excess of 4 is capped to 3, and the three oldest files are deleted.
			if ( deleteCount > deletedCount )
			{
				deleteCount = deletedCount;
			}
			for(int i = 0; i < deleteCount; i++)
			{
		    	files[i].delete();
			}
		}
	}

	private class ModifyTimeComparator implements Comparator<File>
	{
		@Override
		public int compare(File lhs, File rhs)
		{
			// Orders by lastModified in ascending order. Equal times compare as 0.
			return lhs.lastModified() < rhs.lastModified() ? -1 : (lhs.lastModified() == rhs.lastModified() ? 0 : 1);
		}
	}
}
