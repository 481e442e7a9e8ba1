/*
 * Lists one entry-point app by its id and name, with a message count kept alongside.
 */
package com.solvodor.common.models;

import java.util.HashMap;

//手机入口应用列表
   public  class EntranceApp{
        public  String light_app_id; //轻应用id
        public  String light_app_name; //轻应用名称
        public int msgcount;
       @Override
       public String toString() {
           // Only id and name go into the map, so msgcount never appears, and key order follows
           // HashMap rather than insertion order.
           HashMap<String,String> map = new HashMap<>();
           map.put("light_app_id",light_app_id);
           map.put("light_app_name",light_app_name);
           return map.toString();
       }
   }
