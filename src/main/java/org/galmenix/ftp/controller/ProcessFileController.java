/*
 * Accepts multipart uploads over HTTP and checks each file's size, extension and target directory.
 * Accepted files are streamed to FTP storage through ProcessFtpFileService. The reply is a JSON
 * model listing each file's original name with either its public URL or an empty URL. The public
 * URL joins the configured HTTP image prefix, the save path and a generated file name. Replies are
 * written straight to the servlet response rather than returned.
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
import org.galmenix.ftp.bean.ProcessSysConstant;
import org.galmenix.ftp.service.ProcessFtpFileService;
import org.galmenix.model.Model;
import org.galmenix.util.FileUtil;
import org.galmenix.util.JsonUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件相关操作
 */
@RestController
@RequestMapping("/processFile")
public class ProcessFileController {

    @Resource
    private ProcessFtpFileService processFtpFileService;

    @Autowired
    private ProcessSysConstant processSysConstant;


    /**
     * 上传一张或多张图片等文件到服务器 形参名为需要是：file
     * @param files     需要上传的文件内容
     * @param type      保存的类型
     * @param maxSize    文件大小限制
     * @param response   网络输出流
     * 错误编码：    空文件，文件大小超出限制，文件类型错误，上传失败
     */
    @RequestMapping("uploads")
    public void pictureUpload(@RequestParam(value = "file", required = false) MultipartFile[] files, String type, Long maxSize, HttpServletResponse response) {
        // 最后返回的时候使用的方法
        Model model = new Model();
        // 生成返回的图片路径
        List<Map> imgUrl = new ArrayList<>();

        // 如果文件为空
        if(null == files) {

            // A missing file parameter ends the request with only the code set and no data list.
            model.setCode(EnumResultCode.RESULTCODE_FILE_NULL.getCode());
            jsonReturn(response, model);
            return;
        }

        // 保存类型不能跳出保存目录
        if(!staysInSaveDir(type)) {
            // This check runs before any file is processed, so a type such as "a/../b" causes
            // nothing to be uploaded.
            model.setCode(EnumResultCode.SAVE_TYPE_NOT_FIND.getCode());
            jsonReturn(response, model);
            return;
        }

        // Each file is handled on its own, but they all share one model, whose code is overwritten
        // by every failing file; the final code therefore reflects the last failure in the batch.
        for (MultipartFile file : files) {
            Map item = new HashMap();   // 单个回调信息
            String saveUrl = "";    // 文件保存路径
            boolean isSuccess = true;   // 是否上传成功

            // 文件大小限制
            if(null != maxSize && file.getSize() > maxSize) {
                // A size failure does not stop the loop: the type check still runs and may
                // overwrite the code, but isSuccess stays false, so the file is not uploaded.
                // maxSize is compared in bytes against getSize, and a null maxSize disables the
                // check.
                model.setCode(EnumResultCode.RESULTCODE_FILE_SIZE_FAULT.getCode());
                isSuccess = false;
            }

            // 文件类型
            String originName = file.getOriginalFilename();
            // A name without a dot, or no name at all, gets an empty type, which the allow check
            // rejects. The extension keeps its leading dot, e.g. ".png".
            int dotIndex = null == originName ? -1 : originName.lastIndexOf(".");
            String fileType = dotIndex >= 0 ? originName.substring(dotIndex) : "";
            // The extension keeps its original case, so "photo.PNG" yields ".PNG".
            if(!FileUtil.allowType(fileType, ProcessSysConstant.IMG_ALLOW_TYPES)) {
                model.setCode(EnumResultCode.RESULTCODE_FILE_TYPE_FAULT.getCode());
                isSuccess = false;
            }

            // A null type saves under "/". Otherwise the type is used unchanged as a subdirectory;
            // for example, "img/2" is passed to getPath as "/img/2".
            String savePath = FileUtil.getPath("/" + (null == type ? "" : type));
            // 获取新的文件名字
            String name = FileUtil.getNewName(fileType);  // 文件名字
            // 执行上传操作，未通过校验的文件不上传

            boolean flag = false;
            // Only files that passed both checks reach the FTP service. An IOException while
            // opening the stream leaves flag false.
            if (isSuccess) {
                try {
                    flag = processFtpFileService.saveFile(file.getInputStream(), savePath, name, fileType);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (flag) {
                // This is plain concatenation: no separator is inserted between the prefix,
                // savePath and name.
                saveUrl = processSysConstant.getHttpPicUrl() + savePath + name;
                System.out.println("saveUrl:"+saveUrl);
            } else if (isSuccess) {
                // Reached only when a file passed validation but failed to save, so a size or type
                // error is never replaced by an upload failure for that file.
                model.setCode(EnumResultCode.RESULTCODE_FILE_UPLOAD_FAIL.getCode());
                isSuccess = false;
            }

            item.put("name", file.getOriginalFilename());   // 文件名字
            if(isSuccess) {
                item.put("url",saveUrl);    // 上传成功后存储的地址
            } else {
                item.put("url","");
                // 错误信息
                item.put("msg",model.getMsg());
            }
            imgUrl.add(item);
        }

        // The per-file list is attached even when some files failed, and it keeps the order of the
        // input array.
        model.setData(imgUrl);

        // 最后将集合转化成json之后发送
        jsonReturn(response,model);
    }


    /**
     * 判断保存类型是否停留在保存目录之内
     * @param type 保存的类型
     */
    private static boolean staysInSaveDir(String type) {
        // A null type is allowed and means the root save path.
        if (null == type) {
            return true;
        }
        // Splits on both / and \ and rejects any segment that equals ".." after trimming. So "a/
        // .. /b" is refused, while "..a" or "a..b" pass.
        for (String part : type.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回http响应体的方法
     * @param response 网络输出流
     * @param data     返回数据
     */
    private void jsonReturn(HttpServletResponse response, Object data) {
        // The encoding is set before getWriter is called, because a servlet writer's charset is
        // fixed once the writer is obtained.
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-type", "text/html;charset=UTF-8");

        try {
            // Serialization or write failures are printed and are not reported to the client.
            String json = JsonUtil.entityToJson(data);
            response.getWriter().write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
