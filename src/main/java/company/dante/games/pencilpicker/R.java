package company.dante.games.pencilpicker;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 */

public final class R {
  private R() {}
  public static final class color {
    public static final int black=0x7f050021;
    public static final int light_pink=0x7f050069;
    public static final int primary=0x7f0502db;
    public static final int primary_night=0x7f0502e0;
    public static final int primary_variant=0x7f0502e5;
    public static final int purple_200=0x7f0502e6;
    public static final int purple_500=0x7f0502e7;
    public static final int purple_700=0x7f0502e8;
    public static final int secondary=0x7f0502eb;
    public static final int secondary_variant=0x7f0502f0;
    public static final int status_text=0x7f0502f1;
    public static final int teal_200=0x7f0502f8;
    public static final int teal_700=0x7f0502f9;
    public static final int transparent=0x7f0502fc;
    public static final int white=0x7f0502fd;
    private color() {}
  }
  public static final class drawable {
    public static final int logo_alpha=0x7f0700aa;
    private drawable() {}
  }
  public static final class layout {
    public static final int activity_main=0x7f0b001c;
    private layout() {}
  }
  public static final class mipmap {
    public static final int ic_launcher=0x7f0d0000;
    public static final int ic_launcher_adaptive_back=0x7f0d0001;
    public static final int ic_launcher_adaptive_fore=0x7f0d0002;
    private mipmap() {}
  }
  public static final class string {
    public static final int app_name=0x7f0f001c;
    public static final int app_url=0x7f0f001d;
    public static final int game_services_project_id=0x7f0f0040;
    private string() {}
  }
  public static final class style {
    public static final int Theme_PencilPicker=0x7f100270;
    public static final int Theme_PencilPicker_Splash=0x7f100271;
    private style() {}
  }
  public static final class xml {
    public static final int backup_rules=0x7f120000;
    public static final int data_extraction_rules=0x7f120001;
    private xml() {}
  }
}
