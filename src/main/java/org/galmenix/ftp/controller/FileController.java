/*
 * Accepts a multipart upload of one or more files and answers with a JSON model that lists each
 * file's name and URL. For each file the handler runs size, extension and folder checks, and only
 * when all of them pass does it hand the stream to FtpFileService.saveFile. The public URL is then
 * built from the configured HTTP prefix, the save path and the generated name. One shared Model
 * carries a single result code for the whole request, and jsonReturn writes it to the response.
 */
package org.galmenix.ftp.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.ftp.bean.SysConstant;
import org.galmenix.ftp.service.FtpFileService;
import org.galmenix.model.Model;
import org.galmenix.util.FileUtil;
import org.galmenix.util.JsonUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/processFile")
public class FileController{

    @Resource
    private FtpFileService ftpFileService;

    @Autowired
    private SysConstant sysConstant;

    /**
     * The type and maxSize parameters are optional: a null maxSize skips the size check, and a
     * null type passes just "/" to FileUtil.getPath.
     */
    @RequestMapping("uploads")
    public void pictureUpload(@RequestParam(value = "file",required = false)  MultipartFile[] files,
                              String type, Long maxSize,
                             HttpServletResponse response) {
        Model model = new Model();
        List<Map> imgUrl = new ArrayList<>();
        // A request with no file part gets only the null-file code and no data list.
        if (null == files) {
            model.setCode(EnumResultCode.RESULTCODE_FILE_NULL.getCode());
            jsonReturn(response, model);
            return ;
        }
        for (MultipartFile file : files) {
            Map item = new HashMap<>();
            String saveUrl = "";
            boolean isSuccess = true;
            // Checks do not stop at the first failure. Each failing check overwrites the shared
            // model code, so the response reports the last failure seen across all files.
            if (null !=maxSize && file.getSize() > (maxSize)) {
                model.setCode(EnumResultCode.RESULTCODE_FILE_SIZE_FAULT.getCode());
                isSuccess = false;
            }
            //获取后缀名
            String originName = file.getOriginalFilename();
            int dotIndex = originName.lastIndexOf(".");
            // For "report.final.pdf" the suffix is ".pdf"; a name with no dot gives "".
            String fileType = dotIndex >= 0 ? originName.substring(dotIndex) : "";
            //判断文件类型
            if (!FileUtil.allowType(fileType, SysConstant.IMG_ALLOW_TYPES)) {
                model.setCode(EnumResultCode.RESULTCODE_FILE_TYPE_FAULT.getCode());
                isSuccess = false;
            }

            if (!isSubFolder(type)) {
                model.setCode(EnumResultCode.RESULTCODE_FILE_UPLOAD_FAIL.getCode());
                isSuccess = false;
            }

            //保存文件
            //1.createPath
            String savePath = FileUtil.getPath("/" + (null == type ? "" : type));
            //2.create newName
            String name = FileUtil.getNewName(fileType);
            //3调用FtpFile;
            boolean flag = false;
            // An IOException leaves flag false, and the branch below turns that into the
            // upload-fail code.
            if (isSuccess) {
                try {
                    flag = ftpFileService.saveFile(file.getInputStream(),savePath,name,fileType);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (flag) {
                //文件保存成功 saveUrl=httpUrl+savePath+name
                saveUrl = sysConstant.getHttpPicUrl() + savePath + name;
                System.out.println("saveUrl:" + saveUrl);
            } else if (isSuccess) {
                model.setCode(EnumResultCode.RESULTCODE_FILE_UPLOAD_FAIL.getCode());
                isSuccess = false;
            }
            // A failed item gets an empty url plus the model's message, so the client can still
            // match every result to its file name.
            item.put("name", file.getOriginalFilename());
            if (isSuccess) {
                item.put("url", saveUrl);
            } else {
                item.put("url", "");
                item.put("msg", model.getMsg());
            }
            imgUrl.add(item);
        }
        model.setData(imgUrl);
        jsonReturn(response, model);

    }

    /**
     * Splits on both slash kinds and rejects any segment equal to ".." after trimming. For
     * example, "img/ ../x" splits into "img", " ..", "x" and returns false, while "img/a" returns
     * true.
     */
    private static boolean isSubFolder(String type) {
        if (type == null) {
            return true;
        }
        for (String part : type.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The JSON body is sent in UTF-8 with a text/html content type. On an IOException the error is
     * printed and the body stays empty.
     */
    private void jsonReturn(HttpServletResponse response, Object data) {
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        try {
            String json = JsonUtil.entityToJson(data);
            response.getWriter().write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
