<?php
// Stand-in for the back office's pgexecute.php gateway: runs DBsql on PostgreSQL here (PGHOST, PGPORT)
// and prints the rows of the last result as a JSON array of objects, SQL NULL as "".
function quote($v) { return "'" . addcslashes($v, "'\\") . "'"; }
$conn = @pg_connect("dbname=" . quote($_POST['DBname'] ?? '') . " user=" . quote($_POST['DBusername'] ?? '')
	. " password=" . quote($_POST['DBpassword'] ?? ''), PGSQL_CONNECT_FORCE_NEW);
if ($conn === false) {
	echo "Can not connect to the database";
	exit;
}
$result = @pg_query($conn, $_POST['DBsql'] ?? '');
if ($result === false) {
	echo pg_last_error($conn);
	exit;
}
$rows = [];
while (($row = pg_fetch_assoc($result)) !== false) {
	$rows[] = array_map(function ($v) { return $v ?? ''; }, $row);
}
echo json_encode($rows, JSON_UNESCAPED_UNICODE);
