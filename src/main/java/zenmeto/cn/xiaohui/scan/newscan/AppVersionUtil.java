/*
 * Compares two dot-separated numeric version strings segment by segment and reports whether the
 * first is strictly newer; equal versions, and versions that differ only by trailing zero
 * segments, count as not newer.
 */
package zenmeto.cn.xiaohui.scan.newscan;

import android.text.TextUtils;

public class AppVersionUtil {
	
	/**
	 * 比较版本号大小
	 * @param version1 版本号1
	 * @param version2 版本号2
	 * @return
	 *  true： version1 > version2 ----version1版本比version2版本新
	 */
	public static boolean  compareVersions(String version1,String version2) {
		 // An empty string on either side returns false instead of comparing.
		 if(TextUtils.equals(version1, "")||TextUtils.equals(version2, "")) {
			 return false;
		 }
		 String[] ver1= version1.split("\\.");
		 String[] ver2= version2.split("\\.");
		 if(ver1.length==ver2.length) {
			 for(int i=0;i<ver1.length;i++) {
					if(Integer.parseInt(ver1[i])>Integer.parseInt(ver2[i])) {
						return true;
					}
					else if(Integer.parseInt(ver1[i])<Integer.parseInt(ver2[i])) {
						return false;
					}
			 }
		 }else if(ver1.length>ver2.length){
			 for(int i=0;i<ver2.length;i++) {
					if(Integer.parseInt(ver1[i])>Integer.parseInt(ver2[i])) {
						return true;
					}
					else if(Integer.parseInt(ver1[i])<Integer.parseInt(ver2[i])) {
						return false;
					}
					else if(ver1[i].equals(ver2[i])) {
						if(i==ver2.length-1) {
							for(int j = i+1;j<ver1.length;j++) {
								if(Integer.parseInt(ver1[j])!=0) {
									return true;
								}
								else if(j==ver1.length-1){
									return false; //满足：1.1.0 "="1.1.0.0.0
								}
							}
						}
					}						
			 }
		 }else {
			 for(int i=0;i<ver1.length;i++) {
					if(Integer.parseInt(ver1[i])>Integer.parseInt(ver2[i])) {
						return true;
					}
					else if(Integer.parseInt(ver1[i])<Integer.parseInt(ver2[i])) {
						return false;
					}
					else if(ver1[i].equals(ver2[i])){
						if(ver1.length==1) {
							return false;	
						}
						if(i==ver1.length-1) {
							return false;
						}
					}
			 }			 
		 }
		return false;
	}

}
