/*
 * Holds one search response: the query (id, keyword, searchType), a Tag list, and a result list of
 * category groups typed as BaseSearch. Each category group is an inner subclass of BaseSearch with
 * its own list of item types, and each item type extends BaseOne's shared fields. Many item types
 * fix a category string in a final tag field, and some of those strings are empty. The groups are
 * non-static inner classes of Search, and BaseOne is an inner class of BaseSearch, so creating a
 * group needs an enclosing Search and creating an item needs an enclosing group. No code here
 * fills the fields; they are assigned from outside.
 */
package com.solvodor.portal.view.ui.main.search.model;

import com.solvodor.common.models.SearchType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Search {

    /**
     * Starts as an empty Tag whose tags list is still null, so it must be assigned before anyone
     * iterates it.
     */
    public Tag tag = new Tag();
    /**
     * Defaults to the empty string rather than null, while keyword and searchType stay null until
     * assigned.
     */
    public String id = "";
    public String keyword;
    /**
     * Mixed list of category groups whose concrete subclass tells the category; it starts empty,
     * never null.
     */
    public List<BaseSearch> result = new ArrayList<>();
    public SearchType searchType;

    /**
     * Static, so a plain BaseSearch can be created without a Search, unlike every category
     * subclass below.
     */
    public static class BaseSearch {
        public String lightAppId;   //微应用id
        public String light_app_name;   //微应用name
        public String url_type;
        /**
         * Total shown in the group's label; it is stored apart from any item list, so nothing
         * keeps it equal to a list's size.
         */
        public int count;
        public String type;
        public String typeLab;

        public String title;
        public String typeLabName;
        public String typeName;

        public String url;

        /**
         * Wraps count in full-width parentheses after the label, so count 12 gives 全部（12）.
         */
        public String getCountString(){
            return "全部（"+count+"）";
        }

        /**
         * Non-static, so every item needs an enclosing BaseSearch; each item class nested in a
         * group gets that group as its outer instance through the implicit super call.
         */
        public class BaseOne{
            public String lightAppId;   //微应用id
            public String light_app_name;   //微应用name
            public String url_type;
            public String jump;
            public String goUrl;
            public JSONObject jsonJump;
            public String deal_title;   //代办事务
            public String url;
        }
    }

    public class CMDB extends BaseSearch {
        /**
         * Has no initializer and is null until assigned; the same holds for every group's item
         * list except those of Worrning and Workflow.
         */
        public ArrayList<CMDBOne> cmdbs;

        public class CMDBOne extends BaseOne{
            /**
             * Final constant naming this item's category; the other item types with a fixed tag
             * follow the same pattern.
             */
            public final String tag = "ci";
            public String id;
            public String titleMain;
            public ArrayList<String> titles;
            public ArrayList<String> datas;
        }
    }

    public class Coresettle extends BaseSearch {
        public ArrayList<CoreOne> Cores;

        public class CoreOne extends BaseOne{
            public final String tag = "coreDailySettlement";
            public String id;
            public String date;
            public String start;
            public String end;
            public String during;
        }
    }

        public class Menu extends BaseSearch {
            public ArrayList<MenuOne> menus;

            public class MenuOne extends BaseOne{
                public final String tag = "";
                public String id;
                public String name_;
                public String name;
                public String app_belone_type;
                public String app_type_name;
                public String appId;
                public String app_type;
                /**
                 * Declares its own url, which hides BaseOne.url, so the value read depends on
                 * whether the reference is typed MenuOne or BaseOne.
                 */
                public String url;
                public String icon;
                public String update_time;
                public String belongAccount;
                public String urlType;
            }
        }


        public class Netinspection extends BaseSearch {
            public ArrayList<InspectionOne> inspections;

            public class InspectionOne extends BaseOne{
                public final String tag = "netInspect";
                public String id;
                public String menuId;
                public String name;
                public String txcode;

            }
        }
        public class Applicationinspection extends BaseSearch {
            public ArrayList<InspectionOne> inspections;

            /**
             * A different type from Netinspection.InspectionOne despite the shared simple name, so
             * code outside must qualify it with the group name.
             */
            public class InspectionOne extends BaseOne{
                public final String tag = "";
                public String id;
                public String selectName;
                public String selectValue;
                public String selectDescription;
                public String name;
                public String belongAccount;
            }
        }
    public class Applicationtool extends BaseSearch {
        public ArrayList<ToolOne> tools;

        public class ToolOne extends BaseOne{
            public final String tag = "";
            public String id;
            public String startime;
            public String endtime;
            public String department;
            public String transdesc;
            public String title;
            public String date;
        }
    }
    public class Systemtool extends BaseSearch {
        public ArrayList<ToolOne> tools;

        /**
         * Distinct from Applicationtool.ToolOne; the two share only their simple name and the
         * BaseOne fields.
         */
        public class ToolOne extends BaseOne{
            public final String tag = "";
            public String id;

            public String RN;
            public String SERVERNAME;
            public String APPSYS_NAME;
            public String belongAccount;
            public String serverName_tfs;
            public String address;
            public String addressReal;
            public String title;
        }
    }
        public class Duty extends BaseSearch {
            public ArrayList<DutyOne> duties;

            public class DutyOne extends BaseOne {
                public final String tag = "scheduleInfo";
                public String id;
                public String job;
                public String avatar;
                public String name;
                public String time;
                public String date;
                public String scheduleStartTime;
                public String scheduleEndTime;

                public String position;
                public String account;
            }
        }
            public class Daily extends BaseSearch {
                public ArrayList<DailyOne> dailies;

                public class DailyOne extends BaseOne{
                    public final String tag = "dailyReport";
                    public String id;

                    public String zipname;
                    public String title;
                    public String flag;
                    public String time;
                    public String file_size;
                    public String file_date;
                    public String ext;
                }
            }
                public class Atmmonitor extends BaseSearch {
                    public ArrayList<ATMOne> ATMs;

                    public class ATMOne extends BaseOne{
                        public final String tag = "atm";
                        public String id;
                        public String error;
                        public String commerr;
                        public String nostat;
                        public String half;
                        public String warning;
                        public String stop;
                        public String title;
                        public String department;
                        public String inspectTime;
                        public String allState;
                        public String name;
                        public String date;
                        public String state;
                    }
                }
        public class Runningoverview extends BaseSearch {
            public ArrayList<RunningOne> runnings;

            public class RunningOne extends BaseOne{
                public final String tag = "runningOverview";
                public String id;
                public String trend;
                public String index;
                public String title;
                public String systemName;
            }
        }
                /**
                 * Alarm group holding four separately typed lists, each created empty, with
                 * per-kind counts stored apart from the list sizes.
                 */
                public class Worrning extends BaseSearch {
                    public int resouseCount;
                    public int netCount;
                    public boolean isBranch;
                    public int dealsCount_branch;
                    public int dealsCount_headquarters;
                    /**
                     * Hides BaseSearch.type, so a reference typed BaseSearch reads the inherited
                     * field, not this one.
                     */
                    public String type;

                    /**
                     * Base for the four alarm kinds, adding category fields that BaseOne lacks;
                     * each subclass constructor fills typeLab and type.
                     */
                    public class WorningOne extends BaseOne{
                        public String typeName;
                        public String typeLab;
                        public String typeLabName;
                        public String type;
                    }
                    public ArrayList<WorrningOne_Trades_Branch> worrnings_trades_branch = new ArrayList<>();
                    public ArrayList<WorrningOne_Trades_Headquarters> worrnings_trades_headquarters = new ArrayList<>();
                    public ArrayList<WorrningOne_Resouse> worrnings_resouses = new ArrayList<>();
                    public ArrayList<WorrningOne_Net> worrnings_nets = new ArrayList<>();

                    public class WorrningOne_Trades_Headquarters extends WorningOne{
                        public WorrningOne_Trades_Headquarters(){
                            // All four alarm kinds share typeLab alarm2 and differ only by type,
                            // here tradeAlarmHeadBank.
                            typeLab = "alarm2";
                            type = "tradeAlarmHeadBank";
                        }

                        public String id;
                        public String way;
                        public String startTime;
                        public String from;
                        public String finishTime;
                        public String service;
                        public String code;
                        public String department;
                        /**
                         * Unlike the fixed tags elsewhere, this tag is mutable and has no default,
                         * so it is null until set; the other alarm kinds and WorkOne do the same.
                         */
                        public String tag;
                    }
                    public class WorrningOne_Trades_Branch extends WorningOne{
                        public WorrningOne_Trades_Branch(){
                            typeLab = "alarm2";
                            type = "tradeAlarmBranchBank";
                        }

                        public String id;

                        public String response;
                        public String startTime;
                        public String trend;
                        public String name;
                        public String finishTime;
                        public String tag;
                    }
                    public class WorrningOne_Resouse extends WorningOne{
                        public WorrningOne_Resouse(){
                            typeLab = "alarm2";
                            type = "resourceAlarm";
                        }

                        public String id;

                        public String ip;
                        public String title;
                        public String detail;
                        public String yellowpage;
                        public String datetime;
                        public String tag;
                    }
                    public class WorrningOne_Net extends WorningOne{
                        public WorrningOne_Net(){
                            typeLab = "alarm2";
                            type = "netAlarm";
                        }

                        public String id;

                        public String ip;
                        public String brach;
                        public String title;
                        public String detail;
                        public String datetime;
                        public String tag;
                    }
                }
                    public class Systemquery extends BaseSearch {
                        public ArrayList<SystemOne> systems;

                        public class SystemOne extends BaseOne{
                            public final String tag = "";
                            public String id;
                            public String level;
                            public String applicationSystemName;

                            public String address;
                            public String content;
                            public String systemName;
                            public String title;
                            public String applicationSystemID;
                            public String deviceDescription;
                        }
                    }

        public class Sealappointment extends BaseSearch {
            public ArrayList<SealOne> seals;

            public class SealOne extends BaseOne{
                public final String tag = "bookingSignet";
                public String id;
                public String code;
                public String time;
                public String state;
            }
        }

            public class Workflow extends BaseSearch {
                /**
                 * Three lists created empty, each with its own count field; nothing ties a count
                 * to its list's size, so the two can differ.
                 */
                public ArrayList<WorkOne> agents = new ArrayList<>();
                public int agentsCount;
                public ArrayList<WorkOne> applies = new ArrayList<>();
                public int appliesCount;
                public ArrayList<WorkOne> handles = new ArrayList<>();
                public int handlesCount;

                public class WorkOne extends BaseOne{
                    public String id;
                    public String tag;
                    public String time;
                    public String state;
                    public String title;
                    public String work_id;
                    /**
                     * Defaults to an ARGB hex string for opaque black until it is overwritten.
                     */
                    public String colorOfState = "#ff000000";
                }
            }


            public class Yellowpages extends BaseSearch {
                public ArrayList<YellowOne> yellows;

                public class YellowOne extends BaseOne{
                    public final String tag = "addressBook";
                    public int sex;
                    public String OA;
                    public String name;
                    public String avatar;
                    public String department;
                    public String phoneCall;
                    public String email;
                    public String alias;
                    public String phone;
                }
            }
}
