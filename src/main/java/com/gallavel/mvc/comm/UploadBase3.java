/*
 * Saves files from multipart uploads under a configured root with random UUID names, and streams
 * saved files back as inline images or attachments. The static block loads the "upload" plugin
 * config once; each request's "code" parameter selects an entry giving root path, path type,
 * filter class and argument names. saveToFile and parse both create the target directory and then
 * copy each file part in 1024-byte chunks to savePath/uuid+ext under the root. viewImg and
 * download rebuild the full path the same way, as root plus separator plus the stored save path.
 */
package com.gallavel.mvc.comm;

import com.gallavel.util.HttpUtil;
import com.gallavel.util.LeyiCfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class UploadBase3 {
	/**
	 * Overwritten by the static block; maps each code to a map with path, pathType, filter and
	 * args entries.
	 */
	public static Map cfg=new HashMap();
	/**
	 * Holds one IUpload instance per filter class name, shared by all callers.
	 */
	public static Map classCache=new ConcurrentHashMap();
	static{
		cfg=LeyiCfg.getPlugCfg("upload");
	}
	/**
	 * Returns null when the request is not multipart or when any step throws. One FileInfo is
	 * reused, so with several file parts each gets its own file but the result describes the last
	 * one written.
	 */
	public static FileInfo saveToFile(HttpServletRequest req,String path,String savePath) throws Exception{
		if (ServletFileUpload.isMultipartContent(req)){
			FileItemFactory factory = new DiskFileItemFactory();

			ServletFileUpload upload = new ServletFileUpload(factory);

			upload.setHeaderEncoding("UTF-8");

			try {
			    
			   File file=new File(path+File.separator+savePath);
			   if(!file.exists()){
					file.mkdirs();
				}
			    FileInfo fm =new FileInfo();

			    List items = upload.parseRequest(req);

			    Iterator iter = items.iterator();

			    while(iter.hasNext()) {

				   
				    FileItem item = (FileItem) iter.next();

				   

				    // Form fields have no file name, so they are skipped here.
				    if(item.getName()==null)continue;
				    // The extension keeps its dot and comes from the last one: "a.tar.gz" gives
				    // ".gz", and "README" gives "".
				    int dot=item.getName().lastIndexOf(".");
				    fm.setExt(dot>=0?item.getName().substring(dot):"");
				    fm.setOldName(item.getName());
				    fm.setUuid(UUID.randomUUID().toString());
				    fm.setSize(item.getSize());
				    
				    // The save path is relative to the root, e.g. savePath "img" gives
				    // "img/<uuid>.png", and it is what viewImg and download later append to the
				    // root.
				    fm.setSavePath(savePath+File.separator+fm.getUuid()+fm.getExt());

					InputStream is=item.getInputStream();
					FileOutputStream fos=new FileOutputStream(path+File.separator+fm.getSavePath());
					byte[] bytes=new byte[1024];
					int iLength=0;
					while((iLength=is.read(bytes))!=-1){
						fos.write(bytes, 0, iLength);
					}		
					fos.flush();
					if(fos!=null){
						fos.close();
					}
					if(is!=null){
						is.close();
					}
					
			    }

			    return fm;

			} catch (Exception e) {
				e.printStackTrace();
			   return null;

			}
		}
		return null;
				
	}
	
	/**
	 * Headers go out before the body; if the file is missing, the response gets headers and no
	 * body.
	 */
	public static void viewImg(String path,FileInfo fi,HttpServletResponse rep){
		setImgHeader(rep);
		try {
			dealDataAndClose(path+File.separator+fi.getSavePath(),rep.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The client sees the original upload name, not the UUID name on disk.
	 */
	public static void download(String path,FileInfo fi,HttpServletRequest req,HttpServletResponse rep){
		setDownloadHeader(req, rep, fi.getOldName());
		try {
			dealDataAndClose(path+File.separator+fi.getSavePath(),rep.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();			
		}		
	}
	
	public static void dealDataAndClose(String filePath,OutputStream out){	
		try {			
			File file=new File(filePath);
			if(!file.exists())return;			
			dealDataAndClose(new FileInputStream(file),out);			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies until read returns -1, then closes both streams, so the response output cannot be
	 * written to afterwards.
	 */
	public static void dealDataAndClose(InputStream is,OutputStream out){
		try {
			byte[] bytes=new byte[1024];
			int iLength=0;
			while((iLength=is.read(bytes))!=-1){
				out.write(bytes, 0, iLength);
			}		
			out.flush();
			if(out!=null){
				out.close();
			}
			if(is!=null){
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void setImgHeader(HttpServletResponse rep){	
		rep.setContentType("image/*");
		rep.setHeader("Pragma", "No-cache");  
		rep.setHeader("Cache-Control", "no-cache");  
		// Expires is set to time zero so the image is treated as already stale.
		rep.setDateHeader("Expires", 0);  
	}
	
	public static void setDownloadHeader(HttpServletRequest req , HttpServletResponse rep,String fileName){

		  rep.setContentType("application/octet-stream;charset=UTF-8");
		  try {
			  // Clients detected as IE get a URL-encoded name. Other clients get the raw UTF-8
			  // bytes, each carried as one ISO-8859-1 char.
			  if (isIe(req)) {
		        rep.setHeader("Content-Disposition", "attachment;filename=\""	+ URLEncoder.encode(fileName, "UTF-8") +"\"");
			  } else {
				  rep.setHeader("Content-Disposition", "attachment;filename=\""+ new String(fileName.getBytes("UTF-8"), "ISO-8859-1")+"\"");
			  }
		  } catch (UnsupportedEncodingException e1) {			
			e1.printStackTrace();
		  }
		  rep.setHeader("Pragma", "No-cache");  
		  rep.setDateHeader("Expires", 0);
	}
	public static boolean isIe(HttpServletRequest req){
        String userAgent = req.getHeader("User-agent");
        // A missing header gives false; "MSIE" must appear after the first character.
        if (userAgent != null && userAgent.indexOf("MSIE") > 0) {
            return true;
        }
        return false;
	}
	
	public static String getCode(HttpServletRequest req){
		return HttpUtil.getString(req, "code", "default");
	}
	
	/**
	 * pathType "1" resolves path inside the web application through getRealPath; any other value
	 * uses path as given. The code must exist in cfg with path and pathType, otherwise a
	 * NullPointerException follows.
	 */
	public static String  getRootPath(String code,ServletContext sc){		
		Map cfgOne = (Map)cfg.get(code);
		String path=cfgOne.get("path").toString();
		String pathType=cfgOne.get("pathType").toString();
		if(pathType.equals("1")){
			return sc.getRealPath(path);
		}else{
			return path;
		}		
		
	}
	
	public static IUpload getInterface(String code) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		Map cfgOne = (Map)cfg.get(code);
		String filterClassName=cfgOne.get("filter").toString();
		// The class is loaded and instantiated through its no-argument constructor only the first
		// time its name is seen.
		if(!classCache.containsKey(filterClassName)){
			Class c=Class.forName(filterClassName);
			classCache.put(filterClassName, (IUpload)c.newInstance());
		}
		return (IUpload)classCache.get(filterClassName);
	}
	
	public static Map getArgsMap(HttpServletRequest req){
		String code = getCode(req);
		Map cfgOne = (Map)cfg.get(code);
		// args is a comma-separated list of request parameter names: "id,type" gives {id: value of
		// id, type: value of type}, and absent parameters map to null.
		String arg=cfgOne.get("args")==null?null:cfgOne.get("args").toString();
		Map para=new HashMap();
		if(arg==null||arg.equals(""))return para;
		String[] args = arg.split(",");		
		for(int i=0;i<args.length;i++){
			para.put(args[i], req.getParameter(args[i]));			
		}		
		return para;		
	}
	
	/**
	 * Returns form fields under their names, files as _FileInfo1 to _FileInfoN, and the count
	 * under _FileInfoNum. After an exception, whatever was collected so far is returned without
	 * _FileInfoNum.
	 */
	public static Map parse(HttpServletRequest req,String path,String savePath){
		Map map=new HashMap();
		if (ServletFileUpload.isMultipartContent(req)){
			FileItemFactory factory = new DiskFileItemFactory();

			ServletFileUpload upload = new ServletFileUpload(factory);

			upload.setHeaderEncoding("UTF-8");

			try {
			    
			   File file=new File(path+File.separator+savePath);
			   if(!file.exists()){
					file.mkdirs();
				}
			    FileInfo fm =null;

			    List items = upload.parseRequest(req);

			    Iterator iter = items.iterator();
			    int iFile=0;
			    while(iter.hasNext()) {

				   
				    FileItem item = (FileItem) iter.next();
				    
				    if (item.isFormField()) {
				    	map.put(item.getFieldName(), item.getString());
			        } else {
			        	if(item.getName()==null)continue;
			        	fm = new FileInfo();
			        	int dot=item.getName().lastIndexOf(".");
					    fm.setExt(dot>=0?item.getName().substring(dot):"");
					    fm.setOldName(item.getName());
					    fm.setUuid(UUID.randomUUID().toString());
					    fm.setSize(item.getSize());
					    
					    fm.setSavePath(savePath+File.separator+fm.getUuid()+fm.getExt());

						InputStream is=item.getInputStream();
						FileOutputStream fos=new FileOutputStream(path+File.separator+fm.getSavePath());
						byte[] bytes=new byte[1024];
						int iLength=0;
						while((iLength=is.read(bytes))!=-1){
							fos.write(bytes, 0, iLength);
						}		
						fos.flush();
						if(fos!=null){
							fos.close();
						}
						if(is!=null){
							is.close();
						}
						// Incremented before the put, so numbering starts at 1: two files give
						// _FileInfo1, _FileInfo2 and _FileInfoNum 2.
						iFile++;						
						map.put("_FileInfo" + iFile, fm);
			        }				   
			    }

				map.put("_FileInfoNum",iFile );
				return map;

			} catch (Exception e) {
				e.printStackTrace();				

			}
		}else{
			// Non-multipart requests are read entirely by HttpUtil and contain no file entries.
			map=HttpUtil.parseRequset(req);
		}
		return map;
				
	}

}
