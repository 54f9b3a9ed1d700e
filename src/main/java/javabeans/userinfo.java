/*
 * A tree of plain holders that Gson fills by field name. At the top sit result and data; data
 * holds the account fields, the app version record and a list of communities. Each community holds
 * its images, its software entries with their functions, and its messages. Field names mirror the
 * JSON keys exactly, so renaming a field stops it from being filled. The classes have only
 * getters, so instances come only from parsing.
 */
package javabeans;

import java.util.List;

/**
 * The answer of /laravel-push/oauth/userinfo, read by Gson.
 */
public class userinfo {
    private String result;
    /**
     * Stays null when the answer has no data key, so callers must check it before reading.
     */
    private Data data;

    public String getResult() { return result; }

    public Data getData() { return data; }

    public static class Data {
        private String account, username, company_name, company_type, email, profile, provider, last_time;
        /**
         * Absent numeric keys read as 0, so a value of 0 cannot be told apart from a missing one.
         */
        private int user_id, agent_id, company_id, department_id, sex;
        private MyfareVersion myfare_version;
        /**
         * Filled only from a key spelled communitys; it stays null if that key is absent.
         */
        private List<Community> communitys;

        public String getAccount() { return account; }

        public String getUsername() { return username; }

        public int getUser_id() { return user_id; }

        public int getAgent_id() { return agent_id; }

        public int getCompany_id() { return company_id; }

        public String getCompany_name() { return company_name; }

        public String getCompany_type() { return company_type; }

        public int getDepartment_id() { return department_id; }

        public String getEmail() { return email; }

        public String getProfile() { return profile; }

        public String getProvider() { return provider; }

        public int getSex() { return sex; }

        public String getLast_time() { return last_time; }

        public MyfareVersion getMyfare_version() { return myfare_version; }

        public List<Community> getCommunitys() { return communitys; }
    }

    public static class MyfareVersion {
        private String version, store_url;
        /**
         * Held as a raw int; its values are not interpreted in this class.
         */
        private int update_status;

        public String getVersion() { return version; }

        public int getUpdate_status() { return update_status; }

        public String getStore_url() { return store_url; }
    }

    public static class Community {
        /**
         * comid is an int here, while the Room entities and the community_name preferences hold
         * comid as a String, so callers must convert.
         */
        private int comid, company_id;
        private String comname;
        private BuildingImage building_image;
        private CompanyImage company_image;
        private List<Software> softwares;
        private Messages messages;

        public int getComid() { return comid; }

        public String getComname() { return comname; }

        public int getCompany_id() { return company_id; }

        public BuildingImage getBuilding_image() { return building_image; }

        public CompanyImage getCompany_image() { return company_image; }

        public List<Software> getSoftwares() { return softwares; }

        public Messages getMessages() { return messages; }
    }

    public static class BuildingImage {
        /**
         * Each entry is one image string, kept in the order of the JSON array.
         */
        private List<String> inners;

        public List<String> getInners() { return inners; }
    }

    public static class CompanyImage {
        private String white, inner, startup;

        public String getWhite() { return white; }

        public String getInner() { return inner; }

        public String getStartup() { return startup; }
    }

    public static class Software {
        private String name, code, type;
        private List<SoftwareFunction> software_functions;

        public String getName() { return name; }

        public String getCode() { return code; }

        public String getType() { return type; }

        public List<SoftwareFunction> getSoftware_functions() { return software_functions; }
    }

    public static class SoftwareFunction {
        private String function_name, action;

        public String getFunction_name() { return function_name; }

        public String getAction() { return action; }
    }

    public static class Messages {
        /**
         * msg_data is a list of plain strings, while data holds full Message records.
         */
        private List<String> msg_data;
        private String msg_theid;
        private List<Message> data;

        public List<String> getMsg_data() { return msg_data; }

        public String getMsg_theid() { return msg_theid; }

        public List<Message> getData() { return data; }
    }

    public static class Message {
        /**
         * All five fields are Strings, ctime included, so reading does no date parsing.
         */
        private String tit, msg, msgtype, ctime, theid;

        public String getTit() { return tit; }

        public String getMsg() { return msg; }

        public String getMsgtype() { return msgtype; }

        public String getCtime() { return ctime; }

        public String getTheid() { return theid; }
    }
}
