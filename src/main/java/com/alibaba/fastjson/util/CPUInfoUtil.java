/*
 * Reads the processor serial number by running cat on /proc/cpuinfo and scanning its output for
 * the first line containing "Serial". If no such line appears or anything throws, the preset
 * default string is returned.
 */
package com.alibaba.fastjson.util;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CPUInfoUtil {   
    
    /**  
     * 获取CPU序列号   
     * @return  
     */   
    public static String getCPUSerial(){   
        String str="", strCPU="", cpuAddress="0000000000000000";   
        try   
        {           
            //读取CPU信息   
            Process pp=Runtime.getRuntime().exec("cat /proc/cpuinfo");   
            InputStreamReader ir=new InputStreamReader(pp.getInputStream());   
            LineNumberReader input=new LineNumberReader(ir);   
            //查找CPU序列号   
            for(int i=1;i<100;i++){   
                str=input.readLine();   
                if (str != null){   
                    //查找到序列号所在行   
                    if (str.indexOf("Serial") >= 0){   
                        //提取序列号   
                        strCPU=str.substring(str.indexOf(":") + 1,str.length());   
                        //去空格   
                        cpuAddress = strCPU.trim();   
                        break;   
                    }           
                }else{   
                    //文件结尾   
                    break;   
                }   
            }   
        }catch(Exception ex){   
            //赋予默认值   
            ex.printStackTrace();   
        }   
        return cpuAddress;   
    }   
     
    
}
