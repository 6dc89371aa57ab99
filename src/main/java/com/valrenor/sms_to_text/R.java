package com.valrenor.sms_to_text;

public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
        public static final int rotate=0x7f040001;
        public static final int scale=0x7f040002;
        public static final int translate=0x7f040003;
    }
    public static final class array {
        public static final int days_array=0x7f060000;
        public static final int filter=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int addback2=0x7f020000;
        public static final int background1=0x7f020001;
        public static final int btn_backup_xml=0x7f020002;
        public static final int btn_contact_picture=0x7f020003;
        public static final int btn_dial_textfield_normal=0x7f020004;
        public static final int btn_dial_textfield_pressed=0x7f020005;
        public static final int btn_dial_textfield_selected=0x7f020006;
        public static final int btn_pro_xml=0x7f020007;
        public static final int buttonback=0x7f020008;
        public static final int buttonback_pressed=0x7f020009;
        public static final int contacts=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int message=0x7f02000c;
        public static final int pro=0x7f02000d;
        public static final int pro1=0x7f02000e;
        public static final int pro_pressed=0x7f02000f;
        public static final int ulti_icon=0x7f020010;
    }
    public static final class id {
        public static final int AdvertiseText=0x7f070003;
        public static final int InOut=0x7f07000c;
        public static final int Scroll=0x7f070001;
        public static final int backup=0x7f070013;
        public static final int chkLayout=0x7f070008;
        public static final int chkbox=0x7f070009;
        public static final int contact=0x7f070005;
        public static final int count=0x7f070012;
        public static final int filter1=0x7f070007;
        public static final int filter2=0x7f07000e;
        public static final int filterText1=0x7f07000a;
        public static final int filterText2=0x7f07000b;
        public static final int filterText3=0x7f07000f;
        public static final int filterText4=0x7f070010;
        public static final int header=0x7f070004;
        public static final int imgLayout=0x7f070006;
        public static final int imgLayout1=0x7f07000d;
        public static final int imglayout=0x7f070002;
        public static final int pro_btn=0x7f070014;
        public static final int tblLayout=0x7f070011;
        public static final int traslate1=0x7f070015;
        public static final int tv=0x7f070000;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int Advertise=0x7f050002;
        public static final int Advertise1=0x7f050003;
        public static final int Advertise2=0x7f050004;
        public static final int Advertise3=0x7f050005;
        public static final int Advertise4=0x7f050006;
        public static final int Advertise5=0x7f050007;
        public static final int Advertise6=0x7f050008;
        public static final int BackupCompleted=0x7f05001a;
        public static final int ContactNotSelected=0x7f05001e;
        public static final int FilterbyContacts=0x7f05001d;
        public static final int NomessagesSelected=0x7f05001b;
        public static final int SMSBACKUP=0x7f05001c;
        public static final int SMSSelected=0x7f050019;
        public static final int Searching=0x7f050018;
        public static final int SelectFilter=0x7f050017;
        public static final int about_text=0x7f050014;
        public static final int app_name=0x7f050001;
        public static final int backup_progress=0x7f050015;
        public static final int developer_text=0x7f050010;
        public static final int filter_inout=0x7f05001f;
        public static final int gopro=0x7f050020;
        public static final int hello=0x7f050000;
        public static final int info=0x7f050012;
        public static final int inout=0x7f050016;
        public static final int org_link=0x7f050013;
        public static final int org_name=0x7f050011;
        public static final int text_1=0x7f050009;
        public static final int text_2=0x7f05000a;
        public static final int text_3=0x7f05000b;
        public static final int text_4=0x7f05000c;
        public static final int text_5=0x7f05000d;
        public static final int text_6=0x7f05000e;
        public static final int text_7=0x7f05000f;
    }
}
