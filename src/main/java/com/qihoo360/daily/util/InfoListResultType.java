package com.qihoo360.daily.util;

import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;

import java.util.List;

final class InfoListResultType extends com.a.a.c.a_2<Result<List<Info>>> {

}
