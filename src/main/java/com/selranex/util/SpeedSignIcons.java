/*
 * Maps a type code, plus a speed limit for some types, to a drawable id. iconFor starts from the
 * 40 icon, and the switch overwrites it in every case except a limit of exactly 40. Types 11 and
 * 12, 13, and 141 pick a numbered icon by limit, each with its own fallback. Every other listed
 * type maps to one fixed icon, and any unlisted type gets the camera icon.
 */
package com.selranex.util;

import com.selranex.R;
import com.fenrator.model.MatchResultDog;

public class SpeedSignIcons {
    
    /**
     * Passes the match result's type and speedLimit straight through.
     */
    public static int iconForDog(MatchResultDog dog) {
        return iconFor(dog.type, dog.speedLimit);
    }
    
    /**
     * 获取电子眼提醒的图标id
     * 
     * @param type
     * @param speedLimit
     * @return
     */
    public static int iconFor(int type, int speedLimit) {
    	
        // The limit-40 cases rely on this starting value: they only break, so the result stays
        // icon_spd_40.
        int resid=R.drawable.icon_spd_40;
       // Only cases 11, 12, 13 and 141 look at speedLimit; for every other type the limit is
       // ignored.
       switch (type) {
        				// Types 1 and 2 share the traffic light icon.
        				case 1 :
        				case 2 :
        						resid = R.drawable.icon_traffic_light;
        						break;

        				case 11 :
        				case 12 :
        						// Limits from 40 to 120 in steps of 10 have icons; any other
        						// value, such as 30 or 130, gives the camera icon. Example: type
        						// 11 with limit 65 reaches default and returns icon_camera.
        						switch (speedLimit) {
                            					// Falls out with the starting icon_spd_40.
                            					case 40:
                            						break;
                            					case 50:
                            						resid = R.drawable.icon_spd_50 ;
                            						break;
                            					case 60:
                            						resid = R.drawable.icon_spd_60 ;
                            						break;
                            					case 70:
                            						resid = R.drawable.icon_spd_70 ;
                            						break;
                            					case 80:
                            						resid = R.drawable.icon_spd_80 ;
                            						break;
                                                // With 90 present, every tens value from 40 to 120
                                                // is covered.
                                                case 90:
                                                    resid = R.drawable.icon_spd_90 ;
                                                    break;
                            					case 100:
                            						resid = R.drawable.icon_spd_100 ;
                            						break;
                            					case 110:
                            						resid = R.drawable.icon_spd_110 ;
                            						break;
                            					case 120:
                                                    resid = R.drawable.icon_spd_120 ;
                                                    break;
                            					default:
                            						resid = R.drawable.icon_camera ;
                            						break;
        								}
        						break;

        				case 13 :
        						// 区间测速
        						switch (speedLimit) {
                            					// Type 13 covers 10 to 160 in steps of 10, a wider
                            					// range than types 11 and 12. For example, limit 130
                            					// gives icon_spd_130 here but icon_camera for type
                            					// 11.
                            					case 10:
                            						resid = R.drawable.icon_spd_10 ;
                            						break;
                            					case 20:
                            						resid = R.drawable.icon_spd_20 ;
                            						break;
                            					case 30:
                            						resid = R.drawable.icon_spd_30 ;
                            						break;
                            					// As above, 40 only breaks and keeps icon_spd_40.
                            					case 40:
                            						break;
                            					case 50:
                            						resid = R.drawable.icon_spd_50 ;
                            						break;
                            					case 60:
                            						resid = R.drawable.icon_spd_60 ;
                            						break;
                            					case 70:
                            						resid = R.drawable.icon_spd_70 ;
                            						break;
                            					case 80:
                            						resid = R.drawable.icon_spd_80 ;
                            						break;
                                                case 90:
                                                    resid = R.drawable.icon_spd_90 ;
                                                    break;
                            					case 100:
                            						resid = R.drawable.icon_spd_100 ;
                            						break;
                            					case 110:
                            						resid = R.drawable.icon_spd_110 ;
                            						break;
                            					case 120:
                                                    resid = R.drawable.icon_spd_120 ;
                                                    break;
                            					case 130:
                            						resid = R.drawable.icon_spd_130 ;
                            						break;
                            					case 140:
                            						resid = R.drawable.icon_spd_140 ;
                            						break;
                            					case 150:
                            						resid = R.drawable.icon_spd_150 ;
                            						break;
                            					case 160:
                            						resid = R.drawable.icon_spd_160 ;
                            						break;
                            					// Limits off the 10 to 160 grid fall back to the
                            					// interval icon, not the camera icon.
                            					default:
                            						resid = R.drawable.icon_interval_spd ;
                            						break;
        								}
        						break;

        				// Types 22 to 25 each map to one fixed icon, with no speed lookup.
        				case 22 :
        						resid = R.drawable.icon_only_bus;
        						break;
        				case 23 :
        						resid = R.drawable.icon_no_other_way;
        						break;
        				case 24 :
        						resid = R.drawable.icon_no_car;
        						break;
        				case 25 :
        						resid = R.drawable.icon_no_park;
        						break;

        				// Three type codes share the police icon.
        				case 26 :
        				case 142 :
        				case 143 :
        						resid = R.drawable.icon_police;
        						break;

        				// Gives the same icon_flow_spd that type 141 uses as its fallback.
        				case 28 :
        						resid = R.drawable.icon_flow_spd;
        						break;

        				// There is no case for 52, so like any unlisted code it returns
        				// icon_camera.
        				case 51 :
        						resid = R.drawable.icon_no_left;
        						break;
        				case 53 :
        						resid = R.drawable.icon_no_right;
        						break;
        				case 54 :
        						resid = R.drawable.icon_no_turn;
        						break;

        				case 81 : // 学校
        						resid = R.drawable.icon_school;
        						break;
        				case 82 :
        						resid = R.drawable.icon_accident_road ;
        						break;
        				case 83 :
        						resid = R.drawable.icon_railway;
        						break;
        				case 84 :
        						resid = R.drawable.icon_tunnel;
        						break;

        				// Codes 85 through 100 each have a case; 87, 88 and 89 share the
        				// continuous-turns icon.
        				case 85:
        					resid = R.drawable.icon_navi_sharp_turn_to_left;
        					break;
        				case 86:
            				resid = R.drawable.icon_navi_sharp_turn_to_right;
            				break;
            			case 87:
            			case 88:
            			case 89:
        					resid = R.drawable.icon_navi_continuous_turns;
        					break;

            			case 90 : 	// 陡上坡
            				resid = R.drawable.icon_navi_steep_uphill;
           					break;
            			case 91 : 	// 陡下坡
            				resid = R.drawable.icon_navi_steep_downhill;
           					break;
            			case 92 : 	// 连续下坡
            				resid = R.drawable.icon_navi_continuous_downhill;
           					break;
           				
           				case 93: 	//双侧变窄
            				resid = R.drawable.icon_navi_narrow_both;
               					break;
           				case 94: 
           					resid = R.drawable.icon_navi_narrow_right ;
           					break;
           				case 95 : 
           					resid = R.drawable.icon_navi_narrow_left ;
           					break;
           				
           				case 96 : 	// 窄桥
           					resid = R.drawable.icon_navi_narrow_bridge;
               				break;
           				case 97:
           					resid = R.drawable.icon_navi_bothway;
               				break;
           				// 98, 99 and 100 give both, left and right in that order, while 94 and 95
           				// put right before left.
           				case 98 : 
           					resid = R.drawable.icon_navi_detour_both;
           					break ;
           				case 99 : 
           					resid = R.drawable.icon_navi_detour_left;
           					break ;
           				case 100 : 
           					resid = R.drawable.icon_navi_detour_right;
           					break ;
           				// Codes 111 to 113 have cases, but 101 to 110 and 114 to 140 fall to the
           				// camera icon.
           				case 111: 	//休息区
            				resid = R.drawable.icon_rest;
                			break;
           				case 112 : 
           					resid = R.drawable.icon_gas_station;
           					break ;
           				case 113 : 	// 收费站
           					resid = R.drawable.icon_toll;
           					break ;

        				// Type 141 uses the same 10 to 160 table as type 13 but falls back to
        				// icon_flow_spd. For example, limit 75 gives icon_flow_spd here and
        				// icon_interval_spd for type 13.
        				case 141 :
        						switch (speedLimit) {
            					case 10:
            						resid = R.drawable.icon_spd_10 ;
            						break;
            					case 20:
            						resid = R.drawable.icon_spd_20 ;
            						break;
            					case 30:
            						resid = R.drawable.icon_spd_30 ;
            						break;
            					// Again, 40 keeps the starting icon_spd_40.
            					case 40:
            						break;
            					case 50:
            						resid = R.drawable.icon_spd_50 ;
            						break;
            					case 60:
            						resid = R.drawable.icon_spd_60 ;
            						break;
            					case 70:
            						resid = R.drawable.icon_spd_70 ;
            						break;
            					case 80:
            						resid = R.drawable.icon_spd_80 ;
            						break;
                                case 90:
                                    resid = R.drawable.icon_spd_90 ;
                                    break;
            					case 100:
            						resid = R.drawable.icon_spd_100 ;
            						break;
            					case 110:
            						resid = R.drawable.icon_spd_110 ;
            						break;
            					case 120:
                                    resid = R.drawable.icon_spd_120 ;
                                    break;
            					case 130:
            						resid = R.drawable.icon_spd_130 ;
            						break;
            					case 140:
            						resid = R.drawable.icon_spd_140 ;
            						break;
            					case 150:
            						resid = R.drawable.icon_spd_150 ;
            						break;
            					case 160:
            						resid = R.drawable.icon_spd_160 ;
            						break;
            					// Unlike types 11 and 12, an unmatched limit here does not give
            					// the camera icon.
            					default:
            						resid = R.drawable.icon_flow_spd ;
            						break;
								}
        						
        						break;

        				// Any code without a case, including 0 and negative values, gives the
        				// camera icon whatever the limit.
        				default :
        						resid = R.drawable.icon_camera;
        						break;
        		}
        
        // Every path either assigns a drawable id or keeps the starting one, so callers always
        // receive an icon.
        return resid ;
    }
    
}
